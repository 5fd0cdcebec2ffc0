/*
 * Stand-in for the GY (Getui) one-key login SDK (com.g.gysdk): the look of the SDK's one-key login
 * page. This stand-in shows no such page, so the builder only takes the values.
 */
package com.g.gysdk.cta;

public class ELoginThemeConfig {

    private ELoginThemeConfig() {
    }

    public static class Builder {

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setStatusBar(int color, int textColor, boolean isLightColor) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean isTransparent, boolean isHidden) {
            return this;
        }

        public Builder setLogoImgView(String path, int width, int height, boolean isHidden, int offsetY,
                                      int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setPrivacyTextView(String textBefore, String textAnd1, String textAnd2, String textEnd) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedPath, String checkedPath, boolean isChecked,
                                          int width, int height) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int textSize) {
            return this;
        }

        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2,
                                            String name3, String url3) {
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(String text) {
            return this;
        }

        /**
         * The config built here keeps none of the values passed to the setters above, unlike the
         * real SDK's, whose config carries them to its one-key login page.
         */
        public ELoginThemeConfig build() {
            return new ELoginThemeConfig();
        }
    }
}
