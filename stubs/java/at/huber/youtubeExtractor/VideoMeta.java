// Stand-in for the YouTube extractor's VideoMeta (on JitPack only): the stand-in extractor never
// finds a video, so it never makes one.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private VideoMeta() {
    }
}
