/*
 * Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which no registry serves.
 * Only the members the app calls. It asks the YouTube API stand-in (stubs/standin) for a video's
 * stream list; see YouTubeExtractor.
 */
package at.huber.youtubeExtractor;

/** One stream: its format and the URL it downloads from. */
public class YtFile {
    private final Format format;
    private final String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
