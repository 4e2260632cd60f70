/*
 * Plain Image subclass that Player and Soldier take from a pool as bullet sprites.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Bullet extends Image {

}
