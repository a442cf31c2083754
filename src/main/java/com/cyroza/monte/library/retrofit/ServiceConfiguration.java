/*
 * Holds a base URL and a RetrofitService for a main endpoint and for a log endpoint, filled
 * through a chained Builder. The Builder writes straight into the one ServiceConfiguration it
 * creates, and build() returns that same object. A setter called after build() therefore still
 * changes the returned configuration, and calling build() again gives the same instance.
 */
package com.cyroza.monte.library.retrofit;

import android.content.Context;

public class ServiceConfiguration {

    public String MAIN_BASE_URL;

    public RetrofitService mainService;

    public String LOG_BASE_URL;

    public RetrofitService logService;


    public static class Builder {

        /**
         * Created once per Builder; every setter writes to it directly.
         */
        private ServiceConfiguration serviceConfiguration;

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            serviceConfiguration = new ServiceConfiguration();
            initializeBuilder(context);
        }

        public ServiceConfiguration build() {
            return serviceConfiguration;
        }

        public Builder setMAIN_BASE_URL(String mainbaseUrl) {
            serviceConfiguration.MAIN_BASE_URL = mainbaseUrl;
            return this;
        }

        public Builder setLOG_BASE_URL(String logbaseurl) {
            serviceConfiguration.LOG_BASE_URL = logbaseurl;
            return this;
        }

        public Builder setMainService(RetrofitService mainService) {
            serviceConfiguration.mainService = mainService;
            return this;
        }

        public Builder setLogService(RetrofitService logService) {
            serviceConfiguration.logService = logService;
            return this;
        }

        /**
         * Empty, so no defaults are applied, and any field not given to the builder stays null.
         */
        private void initializeBuilder(Context context) {}
    }
}
