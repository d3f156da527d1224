// Stand-in for the YouTube extractor library (not served here): a stream's format.
package at.huber.youtubeExtractor;

public class Format {

	private String ext;
	private int audioBitrate;
	private int height;

	public String getExt() {
		return ext;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public int getHeight() {
		return height;
	}
}
