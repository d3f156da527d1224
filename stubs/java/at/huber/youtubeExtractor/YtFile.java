// Stand-in for the YouTube extractor library (not served here): one stream file; the stand-in
// extractor makes none, so there is no format or URL to give.
package at.huber.youtubeExtractor;

public class YtFile {

	public Format getFormat() {
		return null;
	}

	public String getUrl() {
		return null;
	}
}
