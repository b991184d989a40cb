/*
 * Feeds hand-built Atom documents through the static YouTubeXMLParser methods and checks which
 * fields each one fills. NS declares the prefixes every fragment uses, and GROUP is a shared media
 * group with two thumbnails and a duration, so each test adds only the elements its rule depends
 * on. Inputs are in-memory streams, so no network is touched.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jp.norletor.gallop.android.utubetakerfree.youtube.CommonEntries;
import jp.norletor.gallop.android.utubetakerfree.youtube.Entry;
import jp.norletor.gallop.android.utubetakerfree.youtube.PlaylistEntry;
import jp.norletor.gallop.android.utubetakerfree.youtube.SubscriptionsEntry;
import jp.norletor.gallop.android.utubetakerfree.youtube.Thumbnail;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the four feed parsers and the entry parser the video screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * Declared on each root element so the media, gd and yt prefixed elements below resolve.
	 */
	private static final String NS = " xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'";
	/**
	 * Two thumbnails of different sizes; the tests expect only the first, width 120, to be kept.
	 */
	private static final String GROUP = "<media:group><media:title>M</media:title><media:description>D</media:description>"
			+ "<media:player url='http://p/watch'/><media:thumbnail url='http://nohost/1.jpg' height='90' width='120' time='1'/>"
			+ "<media:thumbnail url='http://nohost/2.jpg' height='45' width='60' time='2'/><yt:duration seconds='75'/></media:group>";

	/**
	 * getBytes uses the platform charset; every fragment here is ASCII, so the bytes are the same
	 * on any platform.
	 */
	private static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void videoFeedKeepsTheFirstThumbnailTheNextLinkAndTheVideoId() throws Exception {
		String feed = "<feed" + NS + "><title>Feed</title><link rel='next' href='http://x/next'/><entry><id>http://x/videos/abc</id>"
				+ "<published>2009-01-02T03:04:05Z</published><title>T</title><author><name>al</name></author>" + GROUP
				+ "<gd:rating average='3.5' max='5' min='1' numRaters='2'/><yt:statistics favoriteCount='1' viewCount='1234'/></entry></feed>";
		CommonEntries<Entry> entries = YouTubeXMLParser.GetYouTubeEntriesLite(xml(feed));
		assertEquals(1, entries.size());
		Entry e = entries.get(0);
		assertEquals("http://x/next", entries.getNext_page());
		assertEquals("abc", e.getVideo_id());
		assertEquals("T", e.getTitle());
		assertEquals("al", e.getAuthor().getName());
		assertEquals("75", e.getMedia().getDuration());
		assertEquals(1, e.getMedia().getThumbnails().size());
		assertEquals("120", ((Thumbnail) e.getMedia().getThumbnails().get(0)).getWidth());
		assertEquals(3.5f, e.getRating().getAverage(), 0.001f);
		assertEquals("1234", e.getStatistics().getViewCount());
		// A newline and spaces after media:title must leave the entry title as T, so text that
		// follows inside the group must not replace the title already read.
		assertEquals("T", YouTubeXMLParser.GetYouTubeEntriesLite(xml(feed.replace("</media:title>", "</media:title>\n  "))).get(0).getTitle());

		// The subscriptions parser reads the same entry, but with the link changed to rel='self'
		// the next page stays null: only a next link sets it.
		CommonEntries<Entry> same = YouTubeXMLParser.GetSubscriptionsYouTubeEntriesLite(xml(feed.replace("rel='next'", "rel='self'")));
		assertEquals("abc", same.get(0).getVideo_id());
		assertNull(same.getNext_page());
	}

	@Test
	public void playlistVideosTakeTheirIdFromTheRelatedLink() throws Exception {
		// The id element names the playlist item, while the related link names the video; both the
		// video id ("vid42") and getId come from the related href, not from the id element.
		String feed = "<feed" + NS + "><entry><id>http://x/playlist/item9</id><title>T</title>"
				+ "<link rel='alternate' href='http://x/watch'/><link rel='related' href='http://x/videos/vid42'/>" + GROUP + "</entry></feed>";
		Entry e = YouTubeXMLParser.GetPlaylistYouTubeEntriesLite(xml(feed)).get(0);
		assertEquals("vid42", e.getVideo_id());
		assertEquals("http://x/videos/vid42", e.getId());
	}

	@Test
	public void playlistsAndSubscriptionsKeepTheirFeedLinks() throws Exception {
		// For playlists the title and the gd:feedLink href are what the playlist screens use to
		// open the list.
		String playlists = "<feed" + NS + "><entry><id>i</id><title>Mine</title><gd:feedLink href='http://x/playlists/P1'/>"
				+ "<yt:playlistId>P1</yt:playlistId></entry></feed>";
		PlaylistEntry p = YouTubeXMLParser.GetYouTubePlaylist(xml(playlists)).get(0);
		assertEquals("Mine", p.getTitle());
		assertEquals("http://x/playlists/P1", p.getFeedlink());
		// The title element says Activity, but the expected title is the yt:username value, so the
		// username takes its place.
		String subscriptions = "<feed" + NS + "><entry><id>i</id><title>Activity</title><yt:username>bob</yt:username>"
				+ "<gd:feedLink href='http://x/users/bob/uploads'/></entry></feed>";
		SubscriptionsEntry s = YouTubeXMLParser.GetYouTubeSubscriptionlist(xml(subscriptions)).get(0);
		assertEquals("bob", s.getTitle());
		assertEquals("http://x/users/bob/uploads", s.getFeedlink());
	}

	@Test
	public void entryDocumentIsReadFromItsRoot() throws Exception {
		// The root is a single entry rather than a feed, so GetEntry returns one Entry instead of
		// a list; the comments feedLink is present to show it does not disturb the other fields.
		String entry = "<entry" + NS + "><id>http://x/videos/zz9</id><published>2010-05-06T00:00:00Z</published><title>Whole</title>"
				+ "<author><name>bob</name></author>" + GROUP + "<gd:rating average='4.0'/><yt:statistics viewCount='7'/>"
				+ "<gd:comments><gd:feedLink href='http://x/c' countHint='3'/></gd:comments></entry>";
		Entry e = YouTubeXMLParser.GetEntry(xml(entry));
		assertEquals("zz9", e.getVideo_id());
		assertEquals("Whole", e.getTitle());
		assertEquals("D", e.getMedia().getDescription());
		assertEquals("bob", e.getAuthor().getName());
		assertEquals("http://p/watch", e.getMedia().getPlayer());
		assertEquals(1, e.getMedia().getThumbnails().size());
		assertEquals("7", e.getStatistics().getViewCount());
		// The same trailing-whitespace rule as the feed parser, checked for the single-entry path.
		assertEquals("Whole", YouTubeXMLParser.GetEntry(xml(entry.replace("</media:title>", "</media:title>\n  "))).getTitle());
	}
}
