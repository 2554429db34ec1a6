/*
 * Holds the ad lists that the app's screens share and narrows them against the packages installed
 * on the device. Callers fill the public lists. pruneLists drops entries whose package the package
 * manager can find. pickWeightedImages prunes the fullscreen pair first, then returns either the
 * whole image list or a random weighted subset. getConfig returns null until onCreate has run.
 */
package com.galnelio.lib;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppInfo;
import unnamed.NamedItem;
import unnamed.PrefsStore;
import unnamed.RankedEntry;
import unnamed.RankedName;

public class AdApplication extends Application {
	
	public static long lastUpdate=0l;
	private static int counter=0;

	/**
	 * Pool of five worker threads kept for the application's life; onTerminate shuts it down and
	 * swallows any failure.
	 */
	private ExecutorService executor=Executors.newFixedThreadPool(5);

	private PrefsStore config;
	private boolean initialized=false;

	/**
	 * Each list is a Collections.synchronizedList, so single calls are locked, but iterating one
	 * must hold that list's own monitor, as pruneLists does.
	 */
	public List<NamedItem> popupAds=Collections.synchronizedList(new ArrayList<NamedItem>());
	public List<NamedItem> installAds=Collections.synchronizedList(new ArrayList<NamedItem>());
	public List<NamedItem> interstitialAds=Collections.synchronizedList(new ArrayList<NamedItem>());
	public List<RankedName> bannerEntries=Collections.synchronizedList(new ArrayList<RankedName>());
	public List<RankedEntry> installGroups=Collections.synchronizedList(new ArrayList<RankedEntry>());
	public List<NamedItem> fullscreenAds=Collections.synchronizedList(new ArrayList<NamedItem>());
	public List<AppInfo> imageEntries=Collections.synchronizedList(new ArrayList<AppInfo>());

	private List<AppInfo> pendingList=Collections.synchronizedList(new ArrayList<AppInfo>());
	private List<NamedItem> recentList=new ArrayList<NamedItem>();
	private List<NamedItem> historyList=new ArrayList<NamedItem>();

	public AdApplication() {
		AppConfig.isOfflineMode=false;
		AppConfig.isVerbose=false;
	}

	@Override
	public void onCreate() {
		// Preferences are private to this app and stored under the name com.galnelio.lib.
		this.config=new PrefsStore(getSharedPreferences("com.galnelio.lib", MODE_PRIVATE));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try{
			this.executor.shutdown();
		} catch (Exception e) {
		}
	}
	/**
	 * True when the package manager knows com.android.vending, the Play Store package; a
	 * NameNotFoundException leaves pi null and gives false.
	 */
	public boolean hasPlayStore() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi != null;
	}

	/**
	 * Removes entries whose package is already installed. A getPackageInfo call that succeeds
	 * drops the entry, while NameNotFoundException or any other exception keeps it. A mode
	 * matching none of the three constants changes nothing.
	 */
	private void pruneLists(int mode) {
		if(mode==MODE_POPUP) {
			synchronized(popupAds) {
				Iterator<NamedItem> iterator = this.popupAds.iterator();
				while(iterator.hasNext()) {
					NamedItem item=iterator.next();
					try {
						getPackageManager().getPackageInfo(item.name, 0);
						iterator.remove();
					} catch(PackageManager.NameNotFoundException e) {
						
					} catch(Exception e) {
					}
				}
			}

			synchronized(bannerEntries) {
				Iterator<RankedName> iterator = this.bannerEntries.iterator();
				while(iterator.hasNext()) {
					RankedName item=iterator.next();
					try {
						getPackageManager().getPackageInfo(item.name, 0);
						iterator.remove();
					} catch(PackageManager.NameNotFoundException e) {
						
					} catch(Exception e) {
					}
				}
			}
			for(int i=0;i<this.popupAds.size();i++){
				this.popupAds.get(i);
			}
			for(int i=0;i<this.bannerEntries.size();i++){
				this.bannerEntries.get(i);
			}


		} else if(MODE_FULLSCREEN==mode) {
			synchronized(this.fullscreenAds) {
				Iterator<NamedItem> iterator = this.fullscreenAds.iterator();
				while(iterator.hasNext()) {
					NamedItem item=iterator.next();
					try {
						getPackageManager().getPackageInfo(item.name, 0);
						iterator.remove();
					} catch(PackageManager.NameNotFoundException e) {
					} catch(Exception e) {
					}
				}
			}

			synchronized(this.imageEntries) {
				Iterator<AppInfo> iterator = this.imageEntries.iterator();
				while(iterator.hasNext()) {
					AppInfo item=iterator.next();
					try {
						getPackageManager().getPackageInfo(item.packageName, 0);
						iterator.remove();
					} catch(PackageManager.NameNotFoundException e) {
					} catch(Exception e) {
					}
				}
			}
		} else if(MODE_INSTALL==mode) {
			// Drop installed applications, each with the entry at the same index in the other
			// list, so the two stay index-aligned for the lockstep pass below
			synchronized(this.installAds) {
				// After iterator.remove(), nextIndex() is the index the removed item held, so the
				// partner at that index in installGroups goes too; e.g. dropping installAds[2]
				// drops installGroups[2]. The guard skips this when installGroups is shorter.
				ListIterator<NamedItem> iterator = this.installAds.listIterator();
				while(iterator.hasNext()) {
					NamedItem item=iterator.next();
					try {
						getPackageManager().getPackageInfo(item.name, 0);
						iterator.remove();
						if(iterator.nextIndex()<this.installGroups.size()) this.installGroups.remove(iterator.nextIndex());
					} catch(PackageManager.NameNotFoundException e) {
					} catch(Exception e) {
					}
				}
			}
			// The second pass checks group titles as package names and removes the partner in
			// installAds by the same index rule. Locks are taken installAds first, then
			// installGroups, in this pass and the next.
			synchronized(this.installAds) {
				synchronized(this.installGroups) {
					ListIterator<RankedEntry> iterator = this.installGroups.listIterator();
					while(iterator.hasNext()) {
						RankedEntry item=iterator.next();
						try {
							getPackageManager().getPackageInfo(item.title, 0);
							iterator.remove();
							if(iterator.nextIndex()<this.installAds.size()) this.installAds.remove(iterator.nextIndex());
						} catch(PackageManager.NameNotFoundException e) {
						} catch(Exception e) {
						}
					}
				}
			}
			synchronized(this.installAds) {
				synchronized(this.installGroups) {
					Iterator<RankedEntry> groupIterator = this.installGroups.iterator();
					Iterator<NamedItem> adIterator = this.installAds.iterator();
					// Walks both lists in step and stops at the shorter. The pair at one position
					// is removed together when any non-empty tag names a package that the
					// installer lookup accepts.
					while(groupIterator.hasNext() && adIterator.hasNext()) {
						RankedEntry entry = groupIterator.next();
						NamedItem item = adIterator.next();

						if(entry.tags != null) {
							for(int i = 0; i<entry.tags.length; i++) {
								String tag = entry.tags[i];
								if(TextUtils.isEmpty(tag)) {
									continue;
								}

								try {
									getPackageManager().getInstallerPackageName(tag);

									// Successfully retrieved installer information.
									// Application installed, drop from list.
									groupIterator.remove();
									adIterator.remove();
									break;
								} catch(IllegalArgumentException e) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the images to show, or null when there are none. If their priorities total 600 or
	 * less, it returns the live imageEntries list itself. Otherwise it draws fullscreenAds by
	 * index weight, without replacement, and adds the matching images until the heights reach 600
	 * or fullscreenAds run out.
	 */
	public final List<AppInfo> pickWeightedImages() {
		List<AppInfo> result=null;
		if(this.imageEntries!=null&&this.imageEntries.size()>0) {
			// Pruning runs first, so images and candidates for installed packages are gone before
			// heights are summed.
			this.pruneLists(MODE_FULLSCREEN);
			int max=600, count=max;

			Iterator<AppInfo> entryIterator=this.imageEntries.iterator();
			// Stops once count drops below zero, since only the sign matters; e.g. priorities 250,
			// 250, 200 take count from 600 to 350, 100, then -100.
			while(entryIterator.hasNext()&&count>=0) {
				AppInfo image=entryIterator.next();
				count-=image.priority;
			}
			if(count<0) {
				result=new ArrayList<AppInfo>();
				List<NamedItem> items=new ArrayList<NamedItem>();

				Iterator<NamedItem> adIterator = this.fullscreenAds.iterator();
				while(adIterator.hasNext()) {
					items.add(adIterator.next());
				}

				int sum=0;
				// Each round draws one candidate and removes it. A candidate with no image of the
				// same package name adds nothing to sum but still leaves the pool.
				while(sum<max&&items.size()>0) {
					double total=0;
					// Weights are summed again each round because the last draw removed one
					// candidate.
					for(int i=0; i<items.size(); i++) {
						total+=items.get(i).index;
					}

					double current=0;

					Random random=new Random();

					//pick [0,total)
					double pick=random.nextDouble()*total;

					Iterator<NamedItem> iterator = items.iterator();
					while(iterator.hasNext()) {
						NamedItem item=iterator.next();
						current+=item.index;
						// Takes the first candidate whose running total reaches pick; e.g. indexes
						// 1 and 3 give a total of 4, and a pick of 2.5 passes the first (1) and
						// selects the second (4).
						if(current>=pick) {

							Iterator<AppInfo> imageIterator = this.imageEntries.iterator();
							while(imageIterator.hasNext()) {
								AppInfo image=imageIterator.next();
								// Only the first image whose packageName equals the candidate's
								// name is added.
								if(item.name.equals(image.packageName)) {
									sum+=image.priority;
									result.add(image);
									break;
								}
							}
							items.remove(item);
							break;
						}
					}
				}
			} else {
				result=this.imageEntries;
			}
		}
		return result;
	}

	public final PrefsStore getConfig() {
		return this.config;
	}

	private static final int MODE_INSTALL=0;
	private static final int MODE_POPUP=1;
	private static final int MODE_FULLSCREEN=2;
}
