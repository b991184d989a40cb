/*
 * Turns XML feeds made of entry elements, read from a stream, into collections of entry objects,
 * with one pull-parser loop per feed shape. Each method walks the parser events to the end of the
 * document, reads the current depth before every event and remembers the name of the latest start
 * tag, then uses name and depth together to decide which object receives a tag's attributes or its
 * text. At every entry start tag a fresh entry and its child objects are made and wired together,
 * and the entry is appended to the result when its end tag arrives; a link directly under the root
 * whose rel is next gives the result its next page. All parse state is local to a call, and every
 * method except GetEntry is static synchronized, so calls to those methods run one at a time on
 * the class lock. GetEntry reads a document whose root is a single entry and returns that entry
 * instead of a collection.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * YouTubeのXMLをパーズするクラス
 */
public class YouTubeXMLParser {

    /**
     * パーズ処理で最低限必要な情報
     */
    public static synchronized CommonEntries<Entry> GetYouTubeEntriesLite(
            InputStream is) throws Exception {
        // nameSpace stays null for the whole call, and passing null as the namespace to
        // getAttributeValue looks an attribute up by its name alone. An attribute that is absent
        // comes back as null and is handed to the setters unchanged.
        String nameSpace = null;
        // Entries are appended in document order, one per entry end tag. An input without any
        // entry element still returns this empty, non-null collection.
        CommonEntries<Entry> retEntries = new CommonEntries<Entry>();
        // These six locals point at the objects of the entry being read. Each entry start tag
        // replaces them all, so tags inside one entry never write into the objects of another.
        Entry entry = null;
        String parserName = null;
        // With the root element at depth 1, an entry directly under the root is at depth 2, its
        // children are at 3 and their children at 4; every branch below keys on these numbers.
        Integer depth = 0;

        Author author = null;
        Media media = null;
        Thumbnails<Thumbnail> mediaThumbnails = null;
        Rating rating = null;
        Statistics statistics = null;
        // Keeps only the first thumbnail of each entry. It is reset at each entry start and set
        // after one thumbnail is stored, so an entry with three thumbnail elements ends with one
        // item in its Thumbnails, taken from the first.
        Boolean addThumbnail = false;

        XmlPullParser parser = null;
        int event;

        try {
            // A new parser is created on each call, so no parser state carries over between calls.
            parser = Xml.newPullParser();
            // The bytes pass through a 10240-byte buffered stream and are decoded by an
            // InputStreamReader with the platform default charset into a 10240-char buffered
            // reader. The method reads the stream to its end but never closes it, so the caller
            // still owns it.
            parser.setInput(
                    new BufferedReader(new InputStreamReader(
                            new BufferedInputStream(is, 10240)), 10240));
            // Before the first next() the parser reports START_DOCUMENT, which only reaches the
            // default case before the loop advances.
            event = parser.getEventType();
            // The loop ends only at END_DOCUMENT. Malformed XML makes next() throw, and the
            // exception leaves through the catch below.
            while (event != XmlPullParser.END_DOCUMENT) {
                // For START_TAG and END_TAG this is the depth of the element itself; for TEXT it
                // is the depth of the element that holds the text.
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        // No depth is checked here, so any element named entry starts a new one.
                        // The Thumbnails is attached to the Media, and Author, Media, Rating and
                        // Statistics are attached to the entry before any of them is filled; all
                        // later steps write through the local variables that still point at these
                        // objects.
                        if (parserName.equals("entry")) {
                            entry = new Entry();

                            mediaThumbnails = new Thumbnails<Thumbnail>();

                            author = new Author();

                            media = new Media();

                            statistics = new Statistics();
                            rating = new Rating();

                            media.setThumbnails(mediaThumbnails);
                            entry.setAuthor(author);
                            entry.setMedia(media);
                            entry.setRating(rating);
                            entry.setStatistics(statistics);
                            // Resetting the flag at each new entry lets every entry keep its own
                            // first thumbnail.
                            addThumbnail = false;
                        } else if (parserName.equals("link")) {
                            // Only a link at depth 2, a direct child of the root, can set the next
                            // page. For example, a depth 2 link with rel next and href P passes P
                            // to setNext_page, while a depth 2 link with rel self is skipped, and
                            // so is any link inside an entry at depth 3.
                            if (depth == 2
                                    && parser.getAttributeValue(nameSpace, "rel")
                                    .toString().equals("next")) {
                                retEntries.setNext_page(parser.getAttributeValue(
                                        nameSpace, "href"));
                            }
                        } else {
                            // At depth 3, the direct children of an entry, only rating and
                            // statistics carry their data in attributes. The other depth 3 fields
                            // arrive as text and are handled in the TEXT case.
                            if (depth == 3) {
                                if (parserName.equals("rating")) {
                                    // Every rating attribute is stored as the string found and
                                    // nothing is parsed as a number. For example, average 4.5 and
                                    // max 5 reach setAverage and setMax as the strings 4.5 and 5.
                                    rating.setAverage(parser.getAttributeValue(
                                            nameSpace, "average"));
                                    rating.setMax(
                                            parser.getAttributeValue(nameSpace, "max"));
                                    rating.setMin(
                                            parser.getAttributeValue(nameSpace, "min"));
                                    rating.setNumRaters(parser
                                            .getAttributeValue(nameSpace, "numRaters"));
                                    rating.setRel(
                                            parser.getAttributeValue(nameSpace, "rel"));
                                } else if (parserName.equals("statistics")) {
                                    // Both counts are passed on as attribute strings; an absent
                                    // count gives null.
                                    statistics.setFavoriteCount(parser
                                            .getAttributeValue(nameSpace, "favoriteCount"));
                                    statistics.setViewCount(parser
                                            .getAttributeValue(nameSpace, "viewCount"));
                                }
                            } else if (depth == 4) {
                                // Depth 4 elements are grandchildren of an entry. A thumbnail is
                                // stored only while the flag is still false, and once set, later
                                // thumbnails of the same entry fall through to the player and
                                // duration tests, which they fail.
                                if (parserName.equals("thumbnail") && !addThumbnail) {
                                    Thumbnail mediaThumbnail = new Thumbnail();
                                    mediaThumbnail.setUrl(
                                            parser.getAttributeValue(nameSpace, "url"));
                                    mediaThumbnail.setHeight(
                                            parser.getAttributeValue(nameSpace, "height"));
                                    mediaThumbnail.setWidth(
                                            parser.getAttributeValue(nameSpace, "width"));
                                    mediaThumbnail.setTime(
                                            parser.getAttributeValue(nameSpace, "time"));
                                    // This is the only place an item is added to the list, so each
                                    // entry holds zero or one thumbnail.
                                    mediaThumbnails.add(mediaThumbnail);
                                    addThumbnail = true;
                                } else if (parserName.equals("player")) {
                                    // The player is taken from the url attribute of the player
                                    // element, not from any text inside it.
                                    media.setPlayer(
                                            parser.getAttributeValue(nameSpace, "url"));
                                } else if (parserName.equals("duration")) {
                                    // The duration is the seconds attribute kept as a string.
                                    media.setDuration(
                                            parser.getAttributeValue(nameSpace, "seconds"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();
                        // An entry is added only when its end tag is seen, so every field read
                        // from inside it is in place by then. An entry that lacks some fields is
                        // still added, with those fields never set.
                        if (parserName.equals("entry")) {
                            retEntries.add(entry);
                        }
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    // parserName holds the name from the most recent START_TAG, or is empty after an
                    // END_TAG. Text is therefore filed under the element that holds it.
                    case XmlPullParser.TEXT:
                        // Text read before the first entry start tag is skipped because there is
                        // no entry to fill yet.
                        if (entry != null) {
                            String value = parser.getText();
                            // For example, a title element directly inside an entry is at depth 3,
                            // so its text Clip arrives with parserName title and depth 3 and
                            // becomes the entry title. Whitespace between the entry start tag and
                            // its first child arrives with parserName entry, which matches no
                            // branch.
                            if (depth == 3) {
                                if (parserName.equals("id")) {
                                    entry.setId(value);
                                } else if (parserName.equals("title")) {
                                    entry.setTitle(value);
                                } else if (parserName.equals("published")) {
                                    entry.setPublished(value);
                                }
                            } else if (depth == 4) {
                                if (parserName.equals("name")) {
                                    author.setName(value);
                                } else if (parserName.equals("title")) {
                                    media.setTitle(value);
                                } else if (parserName.equals("description")) {
                                    media.setDescription(value);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advancing at the end of the loop body means each event is handled exactly once,
                // including the first one read before the loop.
                event = parser.next();
            }
        } catch (Exception e) {
            throw e;
        }
        // The collection holds the entries in the order their end tags appeared, with a next page
        // only if a matching depth 2 link was seen.
        return retEntries;
    }


    /**
     * プレイリストのエントリーを取得する（IDは related リンクから取得）
     */
    public static synchronized CommonEntries<Entry> GetPlaylistYouTubeEntriesLite(
            InputStream is) throws Exception {
        // The event loop, buffering and depth rules are the same as in GetYouTubeEntriesLite. The
        // entry id is the one difference: it comes from an attribute of a link inside the entry
        // instead of from the text of an id element.
        String nameSpace = null;
        CommonEntries<Entry> retEntries = new CommonEntries<Entry>();
        Entry entry = null;
        String parserName = null;
        Integer depth = 0;

        Author author = null;
        Media media = null;
        Thumbnails<Thumbnail> mediaThumbnails = null;
        Rating rating = null;
        Statistics statistics = null;
        Boolean addThumbnail = false;

        XmlPullParser parser = null;
        int event;

        try {
            parser = Xml.newPullParser();
            // The stream is buffered and decoded with the platform default charset in the same way
            // as the first parser, and it is not closed here.
            parser.setInput(
                    new BufferedReader(new InputStreamReader(
                            new BufferedInputStream(is, 10240)), 10240));
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // As in the first parser, each entry start rebuilds the child objects
                            // and wires them in before any of them is filled.
                            entry = new Entry();

                            mediaThumbnails = new Thumbnails<Thumbnail>();

                            author = new Author();

                            media = new Media();

                            statistics = new Statistics();
                            rating = new Rating();

                            media.setThumbnails(mediaThumbnails);
                            entry.setAuthor(author);
                            entry.setMedia(media);
                            entry.setRating(rating);
                            entry.setStatistics(statistics);
                            addThumbnail = false;
                        } else if (parserName.equals("link")) {
                            // The depth 2 test comes first, so a next link directly under the root
                            // sets the page, and only links one level deeper are tested for
                            // related.
                            if (depth == 2
                                    && parser.getAttributeValue(nameSpace, "rel")
                                    .toString().equals("next")) {
                                retEntries.setNext_page(parser.getAttributeValue(
                                        nameSpace, "href"));
                            } else if (depth == 3
                                    && parser.getAttributeValue(nameSpace, "rel")
                                    .equals("related")) {
                                // A link at depth 3 is a child of an entry. When its rel is
                                // related, its href string becomes the entry id exactly as
                                // written; for example, rel related with href H makes the id H.
                                // Links at depth 3 with any other rel are ignored.
                                entry.setId(parser.getAttributeValue(nameSpace,
                                        "href"));
                            }
                        } else {
                            // Rating and statistics attributes at depth 3 are read exactly as in
                            // GetYouTubeEntriesLite.
                            if (depth == 3) {
                                if (parserName.equals("rating")) {
                                    rating.setAverage(parser.getAttributeValue(
                                            nameSpace, "average"));
                                    rating.setMax(
                                            parser.getAttributeValue(nameSpace, "max"));
                                    rating.setMin(
                                            parser.getAttributeValue(nameSpace, "min"));
                                    rating.setNumRaters(parser
                                            .getAttributeValue(nameSpace, "numRaters"));
                                    rating.setRel(
                                            parser.getAttributeValue(nameSpace, "rel"));
                                } else if (parserName.equals("statistics")) {
                                    statistics.setFavoriteCount(parser
                                            .getAttributeValue(nameSpace, "favoriteCount"));
                                    statistics.setViewCount(parser
                                            .getAttributeValue(nameSpace, "viewCount"));
                                }
                            } else if (depth == 4) {
                                // Only the first thumbnail per entry is kept, under the same flag
                                // rule as the first parser.
                                if (parserName.equals("thumbnail") && !addThumbnail) {
                                    Thumbnail mediaThumbnail = new Thumbnail();
                                    mediaThumbnail.setUrl(
                                            parser.getAttributeValue(nameSpace, "url"));
                                    mediaThumbnail.setHeight(
                                            parser.getAttributeValue(nameSpace, "height"));
                                    mediaThumbnail.setWidth(
                                            parser.getAttributeValue(nameSpace, "width"));
                                    mediaThumbnail.setTime(
                                            parser.getAttributeValue(nameSpace, "time"));
                                    mediaThumbnails.add(mediaThumbnail);
                                    addThumbnail = true;
                                } else if (parserName.equals("player")) {
                                    media.setPlayer(
                                            parser.getAttributeValue(nameSpace, "url"));
                                } else if (parserName.equals("duration")) {
                                    media.setDuration(
                                            parser.getAttributeValue(nameSpace, "seconds"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // An entry is appended at its end tag, by which point the related
                            // link, if there was one, has already set its id.
                            retEntries.add(entry);
                        }
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    case XmlPullParser.TEXT:
                        // Text read before the first entry start tag is skipped because there is
                        // no entry to fill yet.
                        if (entry != null) {
                            String value = parser.getText();
                            if (depth == 3) {
                                // The id element's text is not read here, so the related link href
                                // is the only source of the id. An entry with no related link gets
                                // no setId call at all.
                                if (parserName.equals("title")) {
                                    entry.setTitle(value);
                                } else if (parserName.equals("published")) {
                                    entry.setPublished(value);
                                }
                            } else if (depth == 4) {
                                // At depth 4, text under name becomes the author name, and title
                                // and description fill the media object.
                                if (parserName.equals("name")) {
                                    author.setName(value);
                                } else if (parserName.equals("title")) {
                                    media.setTitle(value);
                                } else if (parserName.equals("description")) {
                                    media.setDescription(value);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // As in the other parsers, a failure propagates unchanged and the partial result is
            // discarded.
            throw e;
        }
        return retEntries;
    }

    /**
     * 登録チャンネルのエントリーを取得する
     */
    public static synchronized CommonEntries<Entry> GetSubscriptionsYouTubeEntriesLite(
            InputStream is) throws Exception {
        // This method repeats GetYouTubeEntriesLite step for step: the same depth branches, the
        // same first-thumbnail rule, the id taken from the depth 3 id text, and the next page
        // taken from a depth 2 link.
        String nameSpace = null;
        CommonEntries<Entry> retEntries = new CommonEntries<Entry>();
        Entry entry = null;
        String parserName = null;
        Integer depth = 0;

        Author author = null;
        Media media = null;
        Thumbnails<Thumbnail> mediaThumbnails = null;
        Rating rating = null;
        Statistics statistics = null;
        Boolean addThumbnail = false;

        XmlPullParser parser = null;
        int event;

        try {
            parser = Xml.newPullParser();
            // The stream is read through the same two 10240-sized buffers with the default
            // charset, and it is left open.
            parser.setInput(
                    new BufferedReader(new InputStreamReader(
                            new BufferedInputStream(is, 10240)), 10240));
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // Each entry start replaces every per-entry object, so data never
                            // spills from one entry into the next.
                            entry = new Entry();

                            mediaThumbnails = new Thumbnails<Thumbnail>();

                            author = new Author();

                            media = new Media();

                            statistics = new Statistics();
                            rating = new Rating();

                            media.setThumbnails(mediaThumbnails);
                            entry.setAuthor(author);
                            entry.setMedia(media);
                            entry.setRating(rating);
                            entry.setStatistics(statistics);
                            addThumbnail = false;
                        } else if (parserName.equals("link")) {
                            // Only a root-level link with rel next sets the next page.
                            if (depth == 2
                                    && parser.getAttributeValue(nameSpace, "rel")
                                    .toString().equals("next")) {
                                retEntries.setNext_page(parser.getAttributeValue(
                                        nameSpace, "href"));
                            }
                        } else {
                            if (depth == 3) {
                                if (parserName.equals("rating")) {
                                    rating.setAverage(parser.getAttributeValue(
                                            nameSpace, "average"));
                                    rating.setMax(
                                            parser.getAttributeValue(nameSpace, "max"));
                                    rating.setMin(
                                            parser.getAttributeValue(nameSpace, "min"));
                                    rating.setNumRaters(parser
                                            .getAttributeValue(nameSpace, "numRaters"));
                                    rating.setRel(
                                            parser.getAttributeValue(nameSpace, "rel"));
                                } else if (parserName.equals("statistics")) {
                                    statistics.setFavoriteCount(parser
                                            .getAttributeValue(nameSpace, "favoriteCount"));
                                    statistics.setViewCount(parser
                                            .getAttributeValue(nameSpace, "viewCount"));
                                }
                            } else if (depth == 4) {
                                // Only the first thumbnail of each entry is stored.
                                if (parserName.equals("thumbnail") && !addThumbnail) {
                                    Thumbnail mediaThumbnail = new Thumbnail();
                                    mediaThumbnail.setUrl(
                                            parser.getAttributeValue(nameSpace, "url"));
                                    mediaThumbnail.setHeight(
                                            parser.getAttributeValue(nameSpace, "height"));
                                    mediaThumbnail.setWidth(
                                            parser.getAttributeValue(nameSpace, "width"));
                                    mediaThumbnail.setTime(
                                            parser.getAttributeValue(nameSpace, "time"));
                                    mediaThumbnails.add(mediaThumbnail);
                                    addThumbnail = true;
                                } else if (parserName.equals("player")) {
                                    media.setPlayer(
                                            parser.getAttributeValue(nameSpace, "url"));
                                } else if (parserName.equals("duration")) {
                                    media.setDuration(
                                            parser.getAttributeValue(nameSpace, "seconds"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // Subscription entries are collected in document order, one at each
                            // entry end tag.
                            retEntries.add(entry);
                        }
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    case XmlPullParser.TEXT:
                        // Text read before the first entry start tag is skipped because there is
                        // no entry to fill yet.
                        if (entry != null) {
                            String value = parser.getText();
                            // The id comes from the text of the entry's own id element at depth 3,
                            // as in the first parser.
                            if (depth == 3) {
                                if (parserName.equals("id")) {
                                    entry.setId(value);
                                } else if (parserName.equals("title")) {
                                    entry.setTitle(value);
                                } else if (parserName.equals("published")) {
                                    entry.setPublished(value);
                                }
                            } else if (depth == 4) {
                                if (parserName.equals("name")) {
                                    author.setName(value);
                                } else if (parserName.equals("title")) {
                                    media.setTitle(value);
                                } else if (parserName.equals("description")) {
                                    media.setDescription(value);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw e;
        }
        return retEntries;
    }

    /**
     * パーズ処理
     */
    public static synchronized CommonEntries<PlaylistEntry> GetYouTubePlaylist(
            InputStream is) throws Exception {
        // Builds PlaylistEntry objects instead of Entry objects. For each entry it collects links,
        // categories, a feed link href, author name and uri, and several text fields; it has no
        // media, rating or thumbnail handling.
        String nameSpace = null;
        // Playlist entries are added in document order at each entry end tag, and the collection
        // stays empty when there are none.
        CommonEntries<PlaylistEntry> retPlaylistEntries = new CommonEntries<PlaylistEntry>();
        PlaylistEntry playlistentry = null;
        String parserName = null;
        Integer depth = 0;

        // These three objects are replaced at every entry start tag, so each playlist entry gets
        // its own links, categories and author.
        Links<Link> links = null;
        Categories<Category> categories = null;
        Author author = null;

        XmlPullParser parser = null;
        int event;

        try {
            parser = Xml.newPullParser();
            // The same buffering and default-charset decoding as the video parsers are used, and
            // the stream stays open.
            parser.setInput(
                    new BufferedReader(new InputStreamReader(
                            new BufferedInputStream(is, 10240)), 10240));
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // A new PlaylistEntry is created and its three containers are wired in
                            // at once, so depth 3 links and categories read later reach this entry
                            // through the locals.
                            playlistentry = new PlaylistEntry();

                            categories = new Categories<Category>();
                            links = new Links<Link>();
                            author = new Author();

                            playlistentry.setCategories(categories);
                            playlistentry.setLinks(links);
                            playlistentry.setAuthor(author);
                        } else if (parserName.equals("link") && depth == 2
                                && parser.getAttributeValue(nameSpace, "rel")
                                .toString().equals("next")) {
                            // Because the whole next test sits in one condition, a depth 2 link
                            // with another rel drops into the else branch, fails its depth 3 test
                            // there, and is ignored.
                            retPlaylistEntries.setNext_page(parser.getAttributeValue(
                                    nameSpace, "href"));
                        } else {
                            // Inside an entry, every link is kept whatever its rel, appended in
                            // document order. For example, an entry with an alternate link
                            // followed by a self link ends with two Link items in that order. Each
                            // category is appended as well, and a feedLink element gives only its
                            // href.
                            if (depth == 3) {
                                if (parserName.equals("link")) {
                                    Link link = new Link(
                                            parser.getAttributeValue(nameSpace, "rel"),
                                            parser.getAttributeValue(nameSpace, "type"),
                                            parser.getAttributeValue(nameSpace, "href"));
                                    // Each Link carries its rel, type and href as found, and any
                                    // that are missing are passed as null.
                                    links.add(link);
                                } else if (parserName.equals("category")) {
                                    Category category = new Category();
                                    category.setScheme(parser
                                            .getAttributeValue(nameSpace, "scheme"));
                                    category.setTerm(
                                            parser.getAttributeValue(nameSpace, "term"));
                                    category.setLabel(
                                            parser.getAttributeValue(nameSpace, "label"));
                                    categories.add(category);
                                } else if (parserName.equals("feedLink")) {
                                    // Only the href of a feedLink is kept, and it is stored as a
                                    // plain string on the entry.
                                    playlistentry.setFeedlink(parser
                                            .getAttributeValue(nameSpace, "href"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // The playlist entry is added at its end tag, after all of its links,
                            // categories and text fields are set.
                            retPlaylistEntries.add(playlistentry);
                        }
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    case XmlPullParser.TEXT:
                        // parserName is the name from the most recent start tag, or empty after an
                        // end tag, so the text is filed under the element that holds it.
                        String value = parser.getText();
                        // Seven text fields of the entry are read from its direct children, at
                        // depth 3. Unlike the video parsers, this TEXT case does not check whether
                        // an entry has started.
                        if (depth == 3) {
                            if (parserName.equals("id")) {
                                playlistentry.setId(value);
                            } else if (parserName.equals("published")) {
                                playlistentry.setPublished(value);
                            } else if (parserName.equals("updated")) {
                                playlistentry.setUpdated(value);
                            } else if (parserName.equals("title")) {
                                playlistentry.setTitle(value);
                            } else if (parserName.equals("content")) {
                                playlistentry.setContent(value);
                            } else if (parserName.equals("description")) {
                                playlistentry.setDescription(value);
                            } else if (parserName.equals("playlistId")) {
                                playlistentry.setPlaylistId(value);
                            }
                        } else if (depth == 4) {
                            if (parserName.equals("name")) {
                                author.setName(value);
                            } else if (parserName.equals("uri")) {
                                author.setUri(value);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A failure propagates unchanged and the collected playlist entries are discarded.
            throw e;
        }
        return retPlaylistEntries;
    }

    /**
     * パーズ処理
     */
    public static synchronized CommonEntries<SubscriptionsEntry> GetYouTubeSubscriptionlist(
            InputStream is) throws Exception {
        // The structure is the same as GetYouTubePlaylist, but it produces SubscriptionsEntry
        // objects and reads a username text field in place of the title, content, description and
        // playlistId fields.
        String nameSpace = null;
        // Subscription entries are gathered here in document order, one for each entry end tag.
        CommonEntries<SubscriptionsEntry> retPlaylistEntries = new CommonEntries<SubscriptionsEntry>();
        SubscriptionsEntry subscriptionsentry = null;
        String parserName = null;
        Integer depth = 0;

        Links<Link> links = null;
        Categories<Category> categories = null;
        Author author = null;

        XmlPullParser parser = null;
        int event;

        try {
            parser = Xml.newPullParser();
            parser.setInput(
                    new BufferedReader(new InputStreamReader(
                            new BufferedInputStream(is, 10240)), 10240));
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            // Each subscription entry gets its own new containers at its start
                            // tag, so nothing is shared between entries.
                            subscriptionsentry = new SubscriptionsEntry();

                            categories = new Categories<Category>();
                            links = new Links<Link>();
                            author = new Author();

                            subscriptionsentry.setCategories(categories);
                            subscriptionsentry.setLinks(links);
                            subscriptionsentry.setAuthor(author);
                        } else if (parserName.equals("link") && depth == 2
                                && parser.getAttributeValue(nameSpace, "rel")
                                .toString().equals("next")) {
                            // A depth 2 link with rel next sets the next page, and any other depth
                            // 2 link is dropped.
                            retPlaylistEntries.setNext_page(parser.getAttributeValue(
                                    nameSpace, "href"));
                        } else {
                            if (depth == 3) {
                                // Links and categories of an entry are appended in document order,
                                // and a feedLink gives only its href.
                                if (parserName.equals("link")) {
                                    Link link = new Link(
                                            parser.getAttributeValue(nameSpace, "rel"),
                                            parser.getAttributeValue(nameSpace, "type"),
                                            parser.getAttributeValue(nameSpace, "href"));
                                    links.add(link);
                                } else if (parserName.equals("category")) {
                                    Category category = new Category();
                                    category.setScheme(parser
                                            .getAttributeValue(nameSpace, "scheme"));
                                    category.setTerm(
                                            parser.getAttributeValue(nameSpace, "term"));
                                    category.setLabel(
                                            parser.getAttributeValue(nameSpace, "label"));
                                    categories.add(category);
                                } else if (parserName.equals("feedLink")) {
                                    subscriptionsentry.setFeedlink(parser
                                            .getAttributeValue(nameSpace, "href"));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = parser.getName();
                        if (parserName.equals("entry")) {
                            retPlaylistEntries.add(subscriptionsentry);
                        }
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    case XmlPullParser.TEXT:
                        String value = parser.getText();
                        // Id, published and updated come from depth 3 text, directly under the
                        // entry.
                        if (depth == 3) {
                            if (parserName.equals("id")) {
                                subscriptionsentry.setId(value);
                            } else if (parserName.equals("published")) {
                                subscriptionsentry.setPublished(value);
                            } else if (parserName.equals("updated")) {
                                subscriptionsentry.setUpdated(value);
                            } else if (parserName.equals("username")) {
                                // The username text fills both fields, so the title of a
                                // subscription entry always equals its username. For example,
                                // username abc makes both getTitle and getUsername return abc.
                                subscriptionsentry.setTitle(value);
                                subscriptionsentry.setUsername(value);
                            }
                        } else if (depth == 4) {
                            // At depth 4, text under name and uri fills the entry's Author.
                            if (parserName.equals("name")) {
                                author.setName(value);
                            } else if (parserName.equals("uri")) {
                                author.setUri(value);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A failure propagates unchanged and the partial result is dropped.
            throw e;
        }
        return retPlaylistEntries;
    }

    /**
     * Parses a document whose root element is the entry itself, so every depth is one less than in
     * the list parsers: the entry is at depth 1, its children at 2 and theirs at 3. It reads more
     * than the lite parsers: entry categories and links, the comments feed link, every media
     * content item, keywords and the media category. It is not synchronized, and its parser is
     * created and given its input before the try block.
     */
    public static Entry GetEntry(InputStream is) throws Exception {
        String nameSpace = null;
        Entry entry = null;
        String parserName = null;
        Integer depth = 0;

        Categories<Category> categories = null;
        Links<Link> links = null;
        Author author = null;
        FeedLink feedLink = null;
        Media media = null;
        Category mediaCategory = null;
        Contents<Content> mediaContents = null;
        Thumbnails<Thumbnail> mediaThumbnails = null;
        Rating rating = null;
        Statistics statistics = null;
        Boolean addThumbnail = false;

        // A 1024-char buffered reader sits directly on an InputStreamReader using the platform
        // default charset, with no byte-level buffer under it, and the stream is not closed here.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(
                new BufferedReader(new InputStreamReader(is), 1024));
        int event = 0;

        try {
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                depth = parser.getDepth();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parserName = parser.getName();
                        // The object returned is the one created at the last entry start, and it is
                        // null when the document has no entry element.
                        if (parserName.equals("entry")) {
                            // The Comments object stays a local of this block, and only its
                            // FeedLink is kept in a variable, because the feed link is the only
                            // part of Comments that later steps fill.
                            entry = new Entry();
                            categories = new Categories<Category>();
                            mediaCategory = new Category();
                            mediaContents = new Contents<Content>();
                            mediaThumbnails = new Thumbnails<Thumbnail>();
                            links = new Links<Link>();

                            author = new Author();
                            media = new Media();
                            Comments comments = new Comments();
                            feedLink = new FeedLink();
                            rating = new Rating();
                            statistics = new Statistics();

                            comments.setFeedLink(feedLink);
                            media.setCategory(mediaCategory);
                            media.setContents(mediaContents);
                            media.setThumbnails(mediaThumbnails);

                            entry.setCategories(categories);
                            entry.setLinks(links);
                            entry.setAuthor(author);
                            entry.setComments(comments);
                            entry.setMedia(media);
                            entry.setRating(rating);
                            entry.setStatistics(statistics);
                            // The flag is reset here so the entry keeps its first thumbnail.
                            addThumbnail = false;
                        }

                        // This is a separate if, not an else, so the entry start tag also reaches
                        // it, but at depth 1 it matches neither depth branch.
                        if (depth == 2) {
                            // Categories that are direct children of the entry are each appended
                            // as a new Category, unlike the single media category filled at depth
                            // 3.
                            if (parserName.equals("category")) {
                                Category category = new Category();
                                category.setScheme(
                                        parser.getAttributeValue(nameSpace, "scheme"));
                                category.setTerm(
                                        parser.getAttributeValue(nameSpace, "term"));
                                category.setLabel(
                                        parser.getAttributeValue(nameSpace, "label"));
                                categories.add(category);
                            } else if (parserName.equals("link")) {
                                Link link = new Link(
                                        parser.getAttributeValue(nameSpace, "rel"),
                                        parser.getAttributeValue(nameSpace, "type"),
                                        parser.getAttributeValue(nameSpace, "href"));
                                links.add(link);
                            } else if (parserName.equals("rating")) {
                                rating.setAverage(parser.getAttributeValue(nameSpace,
                                        "average"));
                                rating.setMax(
                                        parser.getAttributeValue(nameSpace, "max"));
                                rating.setMin(
                                        parser.getAttributeValue(nameSpace, "min"));
                                rating.setNumRaters(parser
                                        .getAttributeValue(nameSpace, "numRaters"));
                                rating.setRel(
                                        parser.getAttributeValue(nameSpace, "rel"));
                            } else if (parserName.equals("statistics")) {
                                statistics
                                        .setFavoriteCount(parser.getAttributeValue(nameSpace,
                                                "favoriteCount"));
                                statistics.setViewCount(
                                        parser.getAttributeValue(nameSpace, "viewCount"));
                            }
                        } else if (depth == 3) {
                            // A category at depth 3 fills the one media Category made at the entry
                            // start. A second such category calls the same setters on the same
                            // object instead of adding a new one, and its text arrives later
                            // through setValue in the TEXT case.
                            if (parserName.equals("category")) {
                                mediaCategory
                                        .setScheme(parser.getAttributeValue(nameSpace,
                                                "scheme"));
                                mediaCategory.setTerm(
                                        parser.getAttributeValue(nameSpace, "term"));
                                mediaCategory.setLabel(
                                        parser.getAttributeValue(nameSpace, "label"));
                            } else if (parserName.equals("feedLink")) {
                                // The href and countHint attributes of a feedLink at depth 3 go to
                                // the FeedLink held by the entry's Comments.
                                feedLink.setHref(
                                        parser.getAttributeValue(nameSpace, "href"));
                                feedLink.setCountHint(
                                        parser.getAttributeValue(nameSpace, "countHint"));
                            } else if (parserName.equals("content")) {
                                // Each content element at depth 3 becomes a new Content added to
                                // the list, so unlike thumbnails every one is kept; all seven
                                // attributes are stored as strings, with null for any that are
                                // missing.
                                Content mediaContent = new Content();
                                mediaContent
                                        .setUrl(parser.getAttributeValue(nameSpace, "url"));
                                mediaContent
                                        .setType(parser.getAttributeValue(nameSpace, "type"));
                                mediaContent.setMedium(
                                        parser.getAttributeValue(nameSpace, "medium"));
                                mediaContent.setIsDefault(
                                        parser.getAttributeValue(nameSpace, "isDefault"));
                                mediaContent.setExpression(
                                        parser.getAttributeValue(nameSpace, "expression"));
                                mediaContent.setDuration(
                                        parser.getAttributeValue(nameSpace, "duration"));
                                mediaContent.setFormat(
                                        parser.getAttributeValue(nameSpace, "format"));
                                mediaContents.add(mediaContent);
                            } else if (parserName.equals("thumbnail") && !addThumbnail) {
                                Thumbnail mediaThumbnail = new Thumbnail();
                                mediaThumbnail.setUrl(
                                        parser.getAttributeValue(nameSpace, "url"));
                                mediaThumbnail.setHeight(
                                        parser.getAttributeValue(nameSpace, "height"));
                                mediaThumbnail.setWidth(
                                        parser.getAttributeValue(nameSpace, "width"));
                                mediaThumbnail.setTime(
                                        parser.getAttributeValue(nameSpace, "time"));
                                mediaThumbnails.add(mediaThumbnail);
                                addThumbnail = true;
                            } else if (parserName.equals("player")) {
                                // The player url and the duration seconds are read from attributes
                                // at depth 3, one level higher than in the lite parsers.
                                media.setPlayer(
                                        parser.getAttributeValue(nameSpace, "url"));
                            } else if (parserName.equals("duration")) {
                                media.setDuration(
                                        parser.getAttributeValue(nameSpace, "seconds"));
                            }
                        }
                        break;
                    // Nothing is collected at end tags here, because the single entry is returned
                    // after the loop ends.
                    case XmlPullParser.END_TAG:
                        // Text after an end tag is only the space between elements.
                        parserName = "";
                        break;
                    case XmlPullParser.TEXT:
                        String value = parser.getText();
                        // Text at depth 2 belongs to the entry's own fields. For example, text
                        // hello inside a content element directly under the entry becomes the
                        // entry content, while a content element one level deeper becomes a
                        // Content item built from its attributes only.
                        if (depth == 2) {
                            if (parserName.equals("id")) {
                                entry.setId(value);
                            } else if (parserName.equals("published")) {
                                entry.setPublished(value);
                            } else if (parserName.equals("updated")) {
                                entry.setUpdated(value);
                            } else if (parserName.equals("title")) {
                                entry.setTitle(value);
                            } else if (parserName.equals("content")) {
                                entry.setContent(value);
                            } else if (parserName.equals("recorded")) {
                                entry.setRecorded(value);
                            }
                        } else if (depth == 3) {
                            if (parserName.equals("name")) {
                                author.setName(value);
                            } else if (parserName.equals("uri")) {
                                author.setUri(value);
                            } else if (parserName.equals("category")) {
                                mediaCategory.setValue(value);
                            } else if (parserName.equals("description")) {
                                media.setDescription(value);
                            } else if (parserName.equals("keywords")) {
                                media.setKeywords(value);
                            } else if (parserName.equals("title")) {
                                media.setTitle(value);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }

        } catch (Exception e) {
            // A parse or read failure propagates unchanged, and nothing partly built is returned.
            throw e;
        }
        return entry;
    }
}
