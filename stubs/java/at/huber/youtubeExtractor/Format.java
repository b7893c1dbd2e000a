// Stand-in for the YouTube extractor's Format (on JitPack only): a stream's height and audio bit
// rate.
package at.huber.youtubeExtractor;

public class Format {
    private final int height;
    private final int audioBitrate;

    Format(int height, int audioBitrate) {
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public int getHeight() {
        return height;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
