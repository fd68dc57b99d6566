// Stand-in for the ihsanbal LoggingInterceptor: logs requests and responses under their own tags, handing the
// work on to okhttp's HttpLoggingInterceptor.
package com.ihsanbal.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!builder.loggable) return chain.proceed(chain.request());
        // okhttp writes a call's request lines first ("--> ...") and its response lines after ("<-- ..."), so a
        // fresh logger per call can tell them apart.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            private boolean inResponse;

            @Override
            public void log(String message) {
                if (message.startsWith("<--")) inResponse = true;
                builder.logger.log(builder.priority, inResponse ? builder.responseTag : builder.requestTag, message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(builder.level.name()));
        return logging.intercept(chain);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = android.util.Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private Logger logger = Logger.DEFAULT;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
