/*
 * Keeps map zones shown or hidden by running one background drawer task that waits for refresh
 * requests and walks the GeoTree within the requested bounds. refreshVisibility and terminate set
 * flags under refreshLocker and signal the task. The task gets zone callbacks from the tree and
 * hands each zone to the UI thread through publishProgress. It then blocks on endOfPublish until
 * that thread has applied the zone's onScreen flag. Subclasses supply the bounds, the drawing of
 * single elements and the database.
 */
package com.rennobex.core.geotree;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLngBounds;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GeoTreeDrawer {


	/**
	 * GeoTreeZone.forceVisible adds or removes a zone here; clean and onProgressUpdate reach it
	 * while holding the general lock.
	 */
	protected ArrayList<GeoTreeZone> allVisible = new ArrayList<>();

	/**
	 * Serialises clean() against the UI-thread publish step; exposed through lock() and unlock().
	 */
	private final Lock generalLocker = new ReentrantLock();

	protected String baseName = "geotreedrawer";

	/**
	 * One lock for both conditions: refresh wakes the drawer task for a new pass, endOfPublish
	 * wakes it after the UI thread has applied a published zone.
	 */
	protected final Lock refreshLocker = new ReentrantLock();
	protected final Condition refresh = refreshLocker.newCondition();
	protected final Condition endOfPublish = refreshLocker.newCondition();

	/**
	 * Written by refreshVisibility and read by the drawer task, both under refreshLocker.
	 */
	protected LatLngBounds bounds = null;

	/** A refresh asked for and not yet started by the drawer task. */
	protected boolean pending = false;

	/**
	 * Set by terminate() and cleared by refreshVisibility; the drawer loop returns once it sees it
	 * set.
	 */
	protected boolean terminate = false;

	protected GeoTree tree = null;

	/**
	 * Starts the drawer task at once. A refreshVisibility call made before the task reaches await,
	 * or while it walks the tree, stays pending and is run next.
	 */
	public GeoTreeDrawer(String name, int precision) {
		baseName = name;
		// The tree must exist before the task starts, since the task walks it.
		tree = new GeoTree(name, this, precision);
		terminate = false;
		Log.e( "["+getName()+"]GEODRAWER","Booting drawer task ... ");
		new ElementDrawer().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
	}

	public String getName() {
		return baseName;
	}

	public ArrayList<GeoTreeZone> getAllVisible() {
		return allVisible;
	}

	public void lock() {
		generalLocker.lock();
	}

	public void unlock() {
		generalLocker.unlock();
	}

	public GeoTree getGeoTree() {
		return tree;
	}

	//---------------------- refresh process ----------------------------
	public void refreshVisibility() {
		refreshLocker.lock();
		try {
			bounds = getBounds();
			Log.e("["+getName()+"]GEODRAWER","Thread " + Thread.currentThread().getName() + " refresh GeoTree");
			// Clearing terminate means a refresh that arrives before the task has seen an earlier
			// terminate() keeps the task running.
			terminate = false;
			pending = true;
			refresh.signal();
		} finally {
			refreshLocker.unlock();
		}
	}

	public void terminate() {
		refreshLocker.lock();
		try {
			Log.e("["+getName()+"]GEODRAWER","Thread " + Thread.currentThread().getName() + " terminate drawer");
			terminate = true;
			refresh.signal();
		} finally {
			refreshLocker.unlock();
		}
	}

	/**
	 * Hides every zone in allVisible and empties the list. It walks from the end because each
	 * successful setVisible(false) removes the zone from allVisible inside forceVisible. A zone
	 * whose setVisible refuses, already hidden and not invalidated, is removed here directly, and
	 * anything still listed afterwards is cleared.
	 */
	public void clean() {
		int nbZone = 0;
		lock();
			for(int i=allVisible.size()-1 ; i>=0 ; i--) {
				Log.e("["+getName()+"]GEODRAWER","clean zone " + allVisible.get(i).getId() );
				GeoTreeZone zone = allVisible.get(i);
				if(!zone.setVisible(false)) {
					Log.e("["+getName()+"]GEODRAWER","Zone: " + zone.getId()+": this zone is invisible and in visible zone list");
					allVisible.remove(zone);
				}
			}
			if(allVisible.size() > 0) {
				Log.e("["+getName()+"]GEODRAWER","Clean process failure: " + allVisible.size() + " zones always visible");
				allVisible.clear();
				if(allVisible.size() > 0) {
					Log.e("["+getName()+"]GEODRAWER","Clean array CRITICAL ERROR: " + allVisible.size() + " zones always visible -> Drop all");
					allVisible = new ArrayList<>();
				}
			}
		unlock();
		Log.e( "GEODRAWER", nbZone + " Cleaned");
	}

	/**
	 * Shows or hides one element; GeoTreeZone.forceVisible calls it for each element of a zone.
	 */
	public abstract boolean elementVisibility(final GeoTreeElement element, final boolean visibility);

	/**
	 * Called by refreshVisibility on the caller's thread to capture the area of the next pass.
	 */
	public abstract LatLngBounds getBounds();

	public abstract GeoTreeDatabase getDatabase();

	//---------------------------- Drawer ----------------------------------------------
	private class ElementDrawer extends AsyncTask<Void,GeoTreeZone,Void> implements GeoTree.boundsListener{

		/**
		 * Zones reported on screen during the current pass; replaced at the start of each pass.
		 */
		private List<GeoTreeZone> visibleTmp = null;

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("["+getName()+"]GEODRAWER");
			Log.e("["+getName()+"]GEODRAWER","Drawer task started");
			// Held across the whole loop and released only inside await, so refreshVisibility and
			// terminate block while a pass runs between publishes.
			refreshLocker.lock();
			try {
				while(!terminate) {
					Log.e("["+getName()+"]GEODRAWER","Thread " + Thread.currentThread().getName() + " wainting for refresh command");
					// The lock is released while waiting. A refresh asked for while no one waited
					// is still pending, so it is not lost.
					while(!pending && !terminate)
						refresh.await();
					// Several requests made before this point run as one pass using the latest
					// bounds.
					pending = false;
					if(terminate) {
						Log.e("["+getName()+"]GEODRAWER","Thread " + Thread.currentThread().getName() + " terminate command receive");
						return null;
					}
					Log.e("["+getName()+"]GEODRAWER","Thread " + Thread.currentThread().getName() + " start refresh");
					visibleTmp = new ArrayList<>();
					Log.d("["+getName()+"]GEODRAWER", "Drawing markers...");
					tree.visibilityProcess(bounds, this);
					Log.d("["+getName()+"]GEODRAWER", "...Markers options loaded...");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				refreshLocker.unlock();
			}
			return null;
		}

		@Override
		public boolean contentDetected(GeoTreeZone zone) {

			Log.d("["+getName()+"]GEODRAWER", "on screen zone " + zone.getId());
			visibleTmp.add(zone);
			if(!zone.isVisible() || !zone.isValid()) {
				Log.d("["+getName()+"]GEODRAWER", "draw zone " + zone.getId());
				publishProgress(zone);
				refreshLocker.lock();
				try {
					endOfPublish.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					refreshLocker.unlock();
				}
			}
			return true;
		}

		@Override
		public boolean offContentDetected(GeoTreeZone zone) {
			Log.d("["+getName()+"]GEODRAWER", "new off screen zone " + zone.getId());
			publishProgress(zone);
			refreshLocker.lock();
			try {
				endOfPublish.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return true;
			} finally {
				refreshLocker.unlock();
			}
			return true;
		}

		@Override
		public boolean endofDetection(boolean succeed) {
			publishProgress((GeoTreeZone)null);
			return true;
		}

		@Override
		protected void onProgressUpdate(GeoTreeZone... zone) {
			lock();
			if(zone[0] == null) {
				Log.d("["+getName()+"]GEODRAWER", "publish zone: null");
				unlock();
			} else {
				Log.d("["+getName()+"]GEODRAWER", "publish zone: "+zone[0].getId()+" on screen: "+zone[0].onScreen);
				zone[0].setVisible(zone[0].onScreen);
				Log.d("["+getName()+"]GEODRAWER", "Drawing zone " + zone[0].getId());
				refreshLocker.lock();
				try {
					endOfPublish.signal();
				} finally {
					refreshLocker.unlock();
				}
				unlock();
			}
		}

		@Override
		public void onPostExecute(Void result) {
			Log.e("["+getName()+"]GEODRAWER","drawer closed ");
		}

	}
	
	
}
