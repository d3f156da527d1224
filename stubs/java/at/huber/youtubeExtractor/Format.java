// Stand-in for the YouTube extractor library (not served here): a stream's format; the stand-in
// extractor makes none, so it has no extension, bitrate or height.
package at.huber.youtubeExtractor;

public class Format {

	public String getExt() {
		return null;
	}

	public int getAudioBitrate() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}
}
