// Stand-in for the YouTube extractor library (not served here): video details (unused by the app).
package at.huber.youtubeExtractor;

public class VideoMeta {
}
