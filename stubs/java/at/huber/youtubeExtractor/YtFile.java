// Stand-in for the YouTube extractor library (not served here): one stream file.
package at.huber.youtubeExtractor;

public class YtFile {

	private Format format;
	private String url;

	public Format getFormat() {
		return format;
	}

	public String getUrl() {
		return url;
	}
}
