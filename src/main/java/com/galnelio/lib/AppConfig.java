/*
 * Holds process-wide settings as public static fields that any class can read or overwrite at any
 * time. It also keeps one eagerly created instance, whose only method returns the image folder
 * held by GameApplication.
 */
package com.galnelio.lib;

public class AppConfig {

    public static int hashKeyA = 83;
    public static int hashKeyB = 51;
    public static int hashKeyC = 85;
    public static int hashKeyD = 53;
    public static int hashKeyE = 49;
    public static int hashKeyF = 81;

    public static String appIdPrimary = "YOUR_APP_ID";
    public static String appIdBackup = "YOUR_APP_ID";

    public static String secretPrimary = "YOUR_APP_SECRET";
    public static String secretBackup = "YOUR_APP_SECRET";

    public static String[] serverHosts = {
            "YOUR_KEY",
            "YOUR_SECRET"
    };

    /**
     * Three hours: 3 * 60 * 60 * 1000 = 10,800,000 ms, well inside the int limit of about 2.1
     * billion.
     */
    public static int refreshIntervalMs = 3 * 60 * 60 * 1000;
    /**
     * 24 hours, which is 86,400,000 ms.
     */
    public static int cacheDurationMs = 24 * 60 * 60 * 1000;

    public static float thresholdRatio = 0.6f;

    public static int maxRetries = 3;
    public static int maxRequestCount = 6;
    public static int maxConcurrentTasks = 6;

    public static boolean isCacheEnabled = false;

    public static String defaultCode = "000000";
    /**
     * Two hours, which is 7,200,000 ms.
     */
    public static int sessionTimeoutMs = 2 * 60 * 60 * 1000;

    public static int retryLimit = 5;
    /**
     * Copies the value of defaultCode when the class is initialised, which works because
     * defaultCode is declared above. Later changes to defaultCode do not reach this field or
     * defaultTag.
     */
    public static String fallbackChannel = defaultCode;
    public static String defaultTag = defaultCode;

    public static boolean isFirstLaunch = false;
    public static boolean isTestMode = false;
    public static boolean isFeatureEnabled = true;
    public static String splashAction = "action://splash";
    public static String pendingUrl = "";

    public static String[] blockedPackages = {};

    public static boolean isOfflineMode = false;
    public static boolean isSyncing = false;

    public static int timeoutMs = 10000;
    public static boolean isVerbose = false;
    public static boolean isTrackingEnabled = false;
    public static int failureCount = 0;

    /**
     * Created during class initialisation, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** The folder where AdDownloadActivity saves its image. */
    public String getSaveDir() {
        // Reads the static field on each call, so a change to GameApplication.imageDir is seen at
        // once.
        return GameApplication.imageDir;
    }
}
