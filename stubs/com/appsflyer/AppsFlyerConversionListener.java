// Stand-in for the AppsFlyer SDK's conversion listener (com.appsflyer:af-android-sdk), which is not
// served here: the callbacks the SDK implements in TwApplication.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
