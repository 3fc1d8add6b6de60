/*
 * Stand-in for the ShareSDK sharing SDK's share target, which can't be had here.
 */
package cn.sharesdk.framework;

public class Platform {
    private String name;

    public String getName() {
        return name;
    }

    /** What is shared to one platform. */
    public static class ShareParams {
        private String text;
        private String imagePath;
        private String imageUrl;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
