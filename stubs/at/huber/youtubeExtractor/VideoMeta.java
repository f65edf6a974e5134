/*
 * Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which no registry serves.
 * Only the members the app calls. It asks the YouTube API stand-in (stubs/standin) for a video's
 * stream list; see YouTubeExtractor.
 */
package at.huber.youtubeExtractor;

/** The video's details beside its streams; the app reads none of them. */
public class VideoMeta {
}
