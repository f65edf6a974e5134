/*
 * Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which no registry serves.
 * Only the members the app calls. It asks the YouTube API stand-in (stubs/standin) for a video's
 * stream list; see YouTubeExtractor.
 */
package at.huber.youtubeExtractor;

/** A stream's format; height, fps and audio bitrate are -1 where they do not apply. */
public class Format {
    private final int itag;
    private final String ext;
    private final int height;
    private final int fps;
    private final int audioBitrate;

    Format(int itag, String ext, int height, int fps, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.fps = fps;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
