// Stand-in for Firebase Dynamic Links: the link builder and its parameter groups. The builder
// keeps everything it is given; only the deep link and the domain shape the link it builds (see
// FirebaseDynamicLinks), the other parameters are kept for completeness.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domain;
        /**
         * None of these parameter groups reaches the built link in this stub; the real builder
         * sends them to the service along with the deep link.
         */
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private GoogleAnalyticsParameters googleAnalyticsParameters;
        private ItunesConnectAnalyticsParameters itunesConnectAnalyticsParameters;
        private SocialMetaTagParameters socialMetaTagParameters;
        private NavigationInfoParameters navigationInfoParameters;

        Builder() {
        }

        /** The deep link the app receives when the built link is opened. */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** The host of the built link, e.g. "links.example" (no scheme). */
        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.iosParameters = parameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            this.googleAnalyticsParameters = parameters;
            return this;
        }

        public Builder setItunesConnectAnalyticsParameters(ItunesConnectAnalyticsParameters parameters) {
            this.itunesConnectAnalyticsParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialMetaTagParameters = parameters;
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters parameters) {
            this.navigationInfoParameters = parameters;
            return this;
        }

        /**
         * A completed Task with https://DOMAIN/?link=LINK (LINK percent-encoded), or a failed Task
         * when the link or the domain is missing.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null) {
                return Tasks.forException(new IllegalArgumentException("link is not set"));
            }
            if (domain == null || domain.length() == 0) {
                return Tasks.forException(new IllegalArgumentException("dynamic link domain is not set"));
            }
            String host = domain;
            if (host.startsWith("https://")) {
                host = host.substring("https://".length());
            } else if (host.startsWith("http://")) {
                host = host.substring("http://".length());
            }
            while (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            final Uri shortLink = new Uri.Builder()
                    .scheme("https")
                    .encodedAuthority(host)
                    .path("/")
                    .appendQueryParameter(FirebaseDynamicLinks.LINK_PARAMETER, link.toString())
                    .build();
            final Uri previewLink = shortLink.buildUpon().appendQueryParameter("preview", "1").build();
            // The Task is already complete when returned, so listeners run without any network
            // wait.
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return previewLink;
                }
            });
        }
    }

    public static final class AndroidParameters {
        private final String packageName;
        private final int minimumVersion;
        private final Uri fallbackUrl;

        private AndroidParameters(Builder builder) {
            this.packageName = builder.packageName;
            this.minimumVersion = builder.minimumVersion;
            this.fallbackUrl = builder.fallbackUrl;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(this);
            }
        }
    }

    public static final class IosParameters {
        private final String bundleId;
        private final String appStoreId;
        private final Uri fallbackUrl;
        private final Uri ipadFallbackUrl;

        private IosParameters(Builder builder) {
            this.bundleId = builder.bundleId;
            this.appStoreId = builder.appStoreId;
            this.fallbackUrl = builder.fallbackUrl;
            this.ipadFallbackUrl = builder.ipadFallbackUrl;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private Uri fallbackUrl;
            private Uri ipadFallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public Builder setIpadFallbackUrl(Uri ipadFallbackUrl) {
                this.ipadFallbackUrl = ipadFallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(this);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private final String source;
        private final String campaign;

        private GoogleAnalyticsParameters(Builder builder) {
            this.source = builder.source;
            this.campaign = builder.campaign;
        }

        public static final class Builder {
            private String source;
            private String campaign;

            public Builder() {
            }

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public Builder setCampaign(String campaign) {
                this.campaign = campaign;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(this);
            }
        }
    }

    public static final class ItunesConnectAnalyticsParameters {
        private final String providerToken;
        private final String campaignToken;

        private ItunesConnectAnalyticsParameters(Builder builder) {
            this.providerToken = builder.providerToken;
            this.campaignToken = builder.campaignToken;
        }

        public static final class Builder {
            private String providerToken;
            private String campaignToken;

            public Builder() {
            }

            public Builder setProviderToken(String providerToken) {
                this.providerToken = providerToken;
                return this;
            }

            public Builder setCampaignToken(String campaignToken) {
                this.campaignToken = campaignToken;
                return this;
            }

            public ItunesConnectAnalyticsParameters build() {
                return new ItunesConnectAnalyticsParameters(this);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        private final Uri imageUrl;
        private final String title;
        private final String description;

        private SocialMetaTagParameters(Builder builder) {
            this.imageUrl = builder.imageUrl;
            this.title = builder.title;
            this.description = builder.description;
        }

        public static final class Builder {
            private Uri imageUrl;
            private String title;
            private String description;

            public Builder() {
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(this);
            }
        }
    }

    public static final class NavigationInfoParameters {
        private final boolean forcedRedirectEnabled;

        private NavigationInfoParameters(Builder builder) {
            this.forcedRedirectEnabled = builder.forcedRedirectEnabled;
        }

        public static final class Builder {
            private boolean forcedRedirectEnabled;

            public Builder() {
            }

            public Builder setForcedRedirectEnabled(boolean forcedRedirectEnabled) {
                this.forcedRedirectEnabled = forcedRedirectEnabled;
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(this);
            }
        }
    }
}
