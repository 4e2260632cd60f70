/*
 * Shows one animated GIF at a time from a paged list of GIF items fetched through DaoHelper, with
 * previous, next and random buttons. asyncLoadDetail fetches a page on a background thread and
 * hands it to updateDetailView on the UI thread, which replaces group and calls setPage to pick an
 * item. setPage starts a BitmapWorkerTask that reuses or downloads the file and decodes it.
 * Download progress reaches tv_progress as messages through mHandler, and mUpdateTimeTask animates
 * the current drawable by repeatedly setting its level while the activity is resumed.
 */
package com.brarevel.funnygif;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.droidtools.android.graphics.GifDrawable;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.fenvalin.game.gears_of_war.R;
import com.brarevel.funnygif.dao.DaoHelper;
import com.brarevel.funnygif.dao.model.DaoResult;
import com.brarevel.funnygif.dao.model.GifGroup;
import com.brarevel.funnygif.dao.model.GifItem;
import com.brarevel.tuku.util.HttpUtil3;
import com.brarevel.tuku.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;

@EActivity(value=R.layout.main)
public class GifDetailPage extends Activity 
{
	@ViewById
	ImageView gifView;
	@ViewById
	TextView tv_desc;
	@ViewById
	TextView tv_status;
	@ViewById
	TextView tv_progress;
	@ViewById
	TextView tv_title;
	@ViewById
	ProgressBar pbar;
	@ViewById
	ListView listview;
	
	/**
	 * Loading dialog shown while a page is fetched; updateDetailView dismisses and clears it.
	 */
	private ProgressDialog dialog;
	
	/**
	 * GIF on screen; recycled when replaced or when the activity is destroyed.
	 */
	private Drawable currDrawable;
	/**
	 * Download task in flight, or null once its onPostExecute has run; onDestroy stops it.
	 */
	private BitmapWorkerTask  task ;
	private GifGroup group;
	/**
	 * Index into group's list of the item on screen, -1 before any is shown; updateDetailView sets
	 * it just outside the list so setPage's step lands on the first or last item.
	 */
	private int currentIndex=-1;
	/**
	 * Uptime when the current GIF was shown, the zero point of the animation level.
	 */
	private long startTime=0;
	private Handler mHandler;
	private Runnable mUpdateTimeTask;
	
	/**
	 * Posts the download percentage to mHandler so the view is updated on the UI thread; mHandler
	 * is created in init, which must run before any download starts.
	 */
	private HttpUtil3.Progress progress=new HttpUtil3.Progress()
	{
		@Override
		public void doCallback(int status, long downSize, long totalSize) 
		{
			// Percent of bytes received, e.g. 512 of 2048 bytes gives 25; a total of 0 gives 0.
			int progress=(totalSize==0)?0:(int)(downSize*1.0f/totalSize*100);
			Message m=mHandler.obtainMessage(1,progress,0);
			m.sendToTarget();
		}
	};


	@AfterViews
	void init()
	{
		// Created in init, which runs on the UI thread, so messages are handled there and may
		// touch views; only what 1, with the percentage in arg1, is handled.
		mHandler = new Handler(new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				boolean handled=true;
				if(1==msg.what)
				{
					tv_progress.setText(new StringBuilder().append(msg.arg1).append("%").toString());
				}
				else
				{
					handled=false;
				}
				return handled;
			}
		});
		mUpdateTimeTask=new Runnable() 
		{
			@Override
			public void run() 
			{
				long now = SystemClock.uptimeMillis();
				try{
					// The level rises by one every 10 ms and wraps every 100 seconds; 2500 ms
					// after startTime it is 250.
					if(currDrawable!=null)
						// drive the gif frame through the drawable level from the elapsed time
						if (currDrawable.setLevel((int) ((now - startTime) / 10 % 10000)))
							currDrawable.invalidateSelf();
				}
				catch (Throwable ex) 
				{
					ex.printStackTrace();
				}
				// Reposts itself every 10 ms until onPause removes it; errors are only printed so
				// the loop keeps running.
				mHandler.postDelayed(this, 10);
			}
		};
		// Loads page 1, since group is still null, and shows its first item.
		asyncLoadDetail(true,false);
		ViewUtil.dynamicAddAd(this, (ViewGroup)findViewById(R.id.adcontainer));
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Removing before posting keeps a single loop running even if the runnable is still
		// queued.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.post(mUpdateTimeTask);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	@Override
	protected void onDestroy() 
	{
		// Frees the decoded GIF and stops any download so its partial file is deleted.
		if(currDrawable!=null)
		{
			((GifDrawable) currDrawable).recycle();
		}
		if(task!=null)
		{
			task.stop();
		}
		super.onDestroy();
	}

	@Click(value={R.id.btn_prev,R.id.btn_random,R.id.btn_next,R.id.btn_app})
	void onBtnClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_prev:
			{
				setPage(false);
				break;
			}
			case R.id.btn_next:
			{
				setPage(true);
				break;
			}
			case R.id.btn_random:
			{
				// Random loads take the forward path, so the first item of the fetched group is
				// shown.
				asyncLoadDetail(true,true);
				break;
			}
			case R.id.btn_app:
			{
				ViewUtil.dynamicImagePage(this);
				MobclickAgent.onEvent(v.getContext(), "gif_more_click");
				break;
			}
		}
	}
	
	/**
	 * Steps one item forward or back; stepping past the end loads the next page and before the
	 * start loads the previous one, and updateDetailView then calls back here. Nothing happens if
	 * group has no items, or while pbar is visible, meaning a GIF is still loading.
	 */
	void setPage(boolean next)
	{
		if(group==null||group.getList()==null||group.getList().size()==0)
		{
			
		}
		else
		{
			List<GifItem> data=group.getList();
			int size=data==null?0:data.size();
			int newIndex=currentIndex;
			if(next)
			{
				newIndex+=1;
			}
			else
			{
				newIndex-=1;
			}
			if(newIndex>=size)
			{
				asyncLoadDetail(true,false);
			}
			else if(newIndex<0)
			{
				asyncLoadDetail(false,false);
			}
			else
			{
				if(pbar.getVisibility()==View.VISIBLE)
				{
				}
				else
				{
					GifItem item=data.get(newIndex);
					currentIndex=newIndex;
					tv_desc.setText(item.getTitle());
					if(group!=null)
					{
						// Shown page number is one less than group's next page, wrapping to the
						// last page: with next 3 it is 2; with next 1 and count 10 it is 10.
						int page=(group.getNext()-1)<=0?(group.getCount()+group.getNext()-1):(group.getNext()-1);
						tv_status.setText(new StringBuilder().append(currentIndex+1).append("/")
								.append(size).append(",").append(page).append("/").append(group.getCount()).toString());
					}
					pbar.setVisibility(View.VISIBLE);
					tv_progress.setVisibility(View.VISIBLE);
					// Kept in the field so onDestroy can stop it.
					BitmapWorkerTask task=new BitmapWorkerTask();
					task.execute(item.getImage_url(),item.getId());
					this.task=task;
				}
			}
		}
	}
	/**
	 * Empties the cache once it holds 100 or more entries; delFile removes files only, so
	 * subdirectories stay.
	 */
	private void clearCacheIfNeed() 
	{
		File cacheDir = getImageCacheDir();
		if (cacheDir != null && cacheDir.exists()) 
		{
			String[] list = cacheDir.list();
			if (list != null && list.length >= 100) 
			{
				delFile(cacheDir);
			}
		}
	}
	/**
	 * Runs on a background thread, so the dialog is shown through runOnUiThread. With no group yet
	 * it asks for page 1, otherwise the group's next or previous page number; random is passed on
	 * to DaoHelper.getGifList.
	 */
	@Background
	void asyncLoadDetail(final boolean next,boolean random)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				dialog=ProgressDialog.show(GifDetailPage.this, getString(R.string.dialog_title), getString(R.string.dialog_content));
			}
		});
		int page=1;
		if(group!=null)
		{
			page=next?group.getNext():group.getPrev();
		}
		clearCacheIfNeed();
		DaoResult<GifGroup> result=DaoHelper.getGifList(page, random);
		updateDetailView(next,result);
	}
	
	@UiThread
	void updateDetailView(boolean next,DaoResult<GifGroup> result)
	{
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
		// Status NET_ERROR or missing data counts as a network error, and the current group stays in
		// place.
		if(result.getStatus()==DaoResult.NET_ERROR||result.getData()==null)
		{
			ViewUtil.showMessageView(getApplication(), R.string.net_err);
		}
		else
		{
			// The old list is cleared before the group is replaced.
			if(group!=null&&group.getList()!=null)
			{
				group.getList().clear();
			}
			group=result.getData();
			// Going forward puts the index before the first item so setPage(true) shows item 0;
			// going back sets it to the size, so with 20 items setPage(false) shows item 19. An
			// empty group going back shows nothing.
			if(next)
			{
				currentIndex=-1;
				setPage(true);
			}
			else
			{
				if(group==null||group.getList()==null||group.getList().size()==0)
				{
				}
				else
				{
					currentIndex=group.getList().size();
					setPage(false);
				}
			}
		}
	}
	/**
	 * Uses funnygif/cache/ on external storage when it can be written, creating it if needed, and
	 * the app's internal cache dir otherwise.
	 */
	private File getImageCacheDir()
	{
		File cacheDir=getCacheDir();
		File fileDir=Environment.getExternalStorageDirectory();
		if(fileDir!=null&&fileDir.canWrite())
		{
			cacheDir=new File(fileDir,"funnygif/cache/");
			if(!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
		}
		return cacheDir;
	}
	/**
	 * Deletes every file below the given path recursively, leaving directories in place; null or
	 * missing paths are ignored.
	 */
	public static void delFile(File file) 
	{
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] listFiles = file.listFiles();
				if (listFiles != null) {
					for (File subFile : listFiles) {
						delFile(subFile);
					}
				}
			} else {
				file.delete();
			}
		}
	}
	/**
	 * Takes the image URL and item id and returns the decoded GIF or null; the file stays at dest
	 * in the cache dir so a later visit reuses it.
	 */
	class BitmapWorkerTask extends AsyncTask<String,Void,GifDrawable> 
	{
	    File dest;
		/**
		 * Passed to HttpUtil3.downloadFile so stop can signal a running download.
		 */
		AtomicBoolean isStop=new AtomicBoolean(false);
		/**
		 * Cancels the task, signals the download and deletes the file at dest, so no partial
		 * download stays in the cache.
		 */
		public void stop()
		{
			cancel(true);
			isStop.set(true);
			if(dest!=null)
			{
				dest.delete();
			}
		}
	    @Override
		protected GifDrawable doInBackground(String... params) 
	    {
	    	String url=params[0];
	    	final String gifId=params[1];
	    		File cacheRootDir=getImageCacheDir();
	    		// Cache file name is the URL's hash code as text, or "a" when the URL is null.
	    		String key=String.valueOf(url==null?"a":url.hashCode());
	    		GifDrawable drawable=null;
		    	dest=new File(cacheRootDir,key);
		        // The hit count update runs on its own thread, apart from the download.
		        new Thread()
		        {
		        	public void run() 
		        	{
		        		DaoHelper.updateHits(gifId);
		        	};
		        }.start();
		        // A cached file that fails to decode is deleted and fetched again below.
		        if(dest.exists())
		        {
		        	drawable=GifDrawable.gifFromFile(getResources(),dest.getPath());
		        	if(drawable==null)
		        	{
		        		dest.delete();
		        	}
		        	else
		        	{
		        		return drawable;
		        	}
		        }
		        if(!dest.exists())
		        {
					// Download failures are logged here. The result is null unless a file ended up
					// at dest, and onPostExecute shows a null result as a network error.
					try 
					{
						HttpUtil3.downloadFile(url, dest, progress,isStop);
					} 
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					} 
					catch (HttpUtil3.NetException e) 
					{
						e.printStackTrace();
					}
		        }
		        if(dest.exists())
		        {
		        	drawable=GifDrawable.gifFromFile(getResources(),dest.getPath());
		        }
		        return drawable;
	    }
	    @Override
	    protected void onPostExecute(GifDrawable drawable) 
	    {
	    	 // Cleared so onDestroy does not stop a finished task.
	    	 task=null;
	    	 pbar.setVisibility(View.GONE);
	    	 tv_progress.setVisibility(View.GONE);
	    	 if(drawable!=null)
	    	 {
	    		 // The previous GIF is recycled before being replaced, and startTime is reset so
	    		 // the new animation begins at level 0.
	    		 if(currDrawable!=null)
	    		 {
	    			 ((GifDrawable) currDrawable).recycle();
	    		 }
	    		 currDrawable=drawable;
	    		 gifView.setImageDrawable(drawable);
	    		 startTime=SystemClock.uptimeMillis();
	    	 }
	    	 else
	    	 {
	    		 ViewUtil.showMessageView(getApplication(), R.string.net_err);
	    	 }
	    }
	}
}
