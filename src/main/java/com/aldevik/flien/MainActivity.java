/*
 * Adds banner, interstitial, more-apps and offer-wall advertising to the inherited game activity
 * and answers the game's event callbacks. onCreate registers the activity with GameEventReporter,
 * then builds the AdController from adConfig and the OfferWallManager and schedules their first
 * loads. Each lifecycle method forwards to both objects. The null checks exist because
 * construction may fail inside the try. The event callbacks lead to showAds, which preloads an
 * interstitial and opens the offer wall.
 */
package com.aldevik.flien;

import android.os.Bundle;
import android.view.Gravity;

import com.gamelib.analytics.GameEventListener;
import com.gamelib.analytics.GameEventReporter;
import com.ad.libad.AdController;
import com.ad.libad.OfferWallManager;
import com.ad.libad.TypeAttachBanner;
import com.core.io.CoreLauncher;
import com.google.android.gms.ads.AdSize;
import com.ironsource.mobilcore.MobileCore;

import java.util.Random;

public class MainActivity extends com.studio.gamefruitlinelovely.MainActivity
        implements GameEventListener {

    private AdController bannerAds;

    private OfferWallManager offerWall;

    /**
     * Settings that the AdController reads: ad unit ids, keys, log level, the offer-wall unit, and
     * the banner's placement. It returns null for the test device id and for both StartApp ids.
     */
    AdController.AdConfig adConfig = new AdController.AdConfig() {
        @Override
        public String getTestDeviceId() {
            return null;
        }

        @Override
        public String getAdmobBannerId() {
            return "YOUR_BANNER_AD_UNIT_ID";
        }

        @Override
        public MobileCore.LOG_TYPE getMobileCoreLogType() {
            return MobileCore.LOG_TYPE.PRODUCTION;
        }

        @Override
        public String getStartAppDevId() {
            return null;
        }

        @Override
        public String getStartAppAppId() {
            return null;
        }

        @Override
        public String getMobileCoreDevHash() {
            return "YOUR_MOBILECORE_KEY";
        }

        @Override
        public MobileCore.AD_UNITS getMobileCoreAdUnits() {
            return MobileCore.AD_UNITS.OFFERWALL;
        }

        @Override
        public AdSize getAdSize() {
            return AdSize.a;
        }

        @Override
        public TypeAttachBanner getBannerAttachType() {
            return TypeAttachBanner.TYPE_CONTENT_VIEW;
        }

        @Override
        public int getBannerGravity() {
            // Places the banner on the bottom edge, centred horizontally.
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        @Override
        public String getAdmobInterstitialId() {
            return "YOUR_INTERSTITIAL_AD_UNIT_ID";
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before the ads are built, so game events can arrive while
        // bannerAds and offerWall are still null. Every handler below checks for that.
        GameEventReporter.register(this);
        // init ads
        try {

            // An exception at any step leaves the later fields unset, and the activity keeps
            // running without them. For example, a failure in showBanner leaves offerWall null.
            bannerAds = new AdController(this, adConfig);
            bannerAds.initSdks(1000);
            bannerAds.showBanner(1300);
            bannerAds.showInterstitial(1400);
            bannerAds.showMoreApps(6000);
            offerWall = new OfferWallManager(this,
                    "YOUR_APP_ID",
                    "YOUR_ZONE_ID");
            offerWall.load(7000L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bannerAds != null) {
            bannerAds.onResumeAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerAds != null) {
            bannerAds.onPauseAds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAds != null) {
            bannerAds.pauseAds();
        }
        if (offerWall != null) {
            offerWall.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAds != null) {
            bannerAds.resumeBanner();
        }
        if (offerWall != null) {
            offerWall.resume();
        }
    }


    /**
     * Reloads the more-apps content before showing ads again. Only onRefreshAds calls it.
     */
    private void refreshAds() {
        if (bannerAds != null) {
            bannerAds.refreshMoreApps();
        }
        showAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAds != null) {
            bannerAds.destroy();
        }
        if (offerWall != null) {
            offerWall.destroy();
        }
    }

    @Override
    public void onRefreshAds() {
        refreshAds();
    }

    @Override
    public void onLaunchCore() {
        CoreLauncher.launch(this);
    }

    @Override
    public void onShowAds() {
        showAds();
    }

    @Override
    public void onMaybeShowAds() {
        // Shows ads on about half of the calls, using a new Random each time.
        if (new Random().nextBoolean()) {
            showAds();
        }
    }

    @Override
    public void onShowAdsAgain() {
        showAds();
    }

    public void showAds() {
        if (bannerAds != null) {
            bannerAds.preloadInterstitial(0);
        }
        // The offer wall is opened only when its isShowing flag is false.
        if (offerWall != null)
            if (!offerWall.isShowing)
                offerWall.show();
    }

}
