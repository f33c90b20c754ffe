/*
 * Keeps a table of downloaded items and reads it back as objects, using Room on top of SQLite.
 * Each row stores a userId and a contentId next to a flattened copy of a Content, its ImageMeta,
 * its Community and that Community's Aggregations, spread over 58 columns. Writes use three
 * helpers built once in the constructor: an insertion adapter that replaces a conflicting row, a
 * deletion adapter that matches the userId and contentId pair, and a shared statement that empties
 * the table. Each write runs in its own transaction. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, walk a Cursor and rebuild the nested objects, turning stored 1/0 integers back
 * into Booleans and treating an all-NULL group of columns as a missing object. Every blocking
 * method checks the suspending-transaction guard first, while the single coroutine query hands its
 * work to CoroutinesRoom.
 */
package noice.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import noice.app.model.ImageMeta;
import noice.app.modules.media.model.Aggregations;
import noice.app.modules.media.model.Community;
import noice.app.modules.podcast.model.Content;

import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements DownloadsDao against the RoomDatabase passed to the constructor. The three write
 * helpers are created once and reused by every call, so the SQL text and the bind order inside
 * each must stay in step with the table's columns. The read methods build a fresh query on each
 * call and return it to Room's pool when they finish. Nullable Booleans are stored as INTEGER 1, 0
 * or NULL. The tags list passes through Converters.INSTANCE in both directions, so that
 * converter's string form is what actually sits in the tags column.
 */
@SuppressWarnings(value = "unchecked")
public final class DownloadsDao_Impl implements DownloadsDao {
    /**
     * Database that every method runs against. It supplies transactions, the blocking-call guard
     * and the connection that DBUtil.query reads from. The constructor passes it to each adapter
     * and to the shared statement, so they compile their SQL against this same database.
     */
    private final RoomDatabase __db;

    /**
     * Writes one whole Downloads row with INSERT OR REPLACE. When the new row conflicts with an
     * existing row on a unique or primary key, SQLite deletes the old row and writes the new one
     * instead of raising a constraint error. Calling addDownload twice for the same item therefore
     * leaves one row holding the later values.
     */
    private final EntityInsertionAdapter<Downloads> __insertionAdapterOfDownloads;

    /**
     * Deletes rows by the userId and contentId pair only. Its bind step reads no other field of
     * the passed Downloads, so an object holding just those two values is enough to remove a row.
     */
    private final EntityDeletionOrUpdateAdapter<Downloads> __deletionAdapterOfDownloads;

    /**
     * One compiled DELETE that empties the table and is shared across calls. Every acquire must be
     * paired with a release so the cached statement can be handed out again on the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearDownloadsFromDb;

    /**
     * Builds the insertion adapter, the deletion adapter and the shared statement once and ties
     * each one to __db. The constructor only supplies SQL text and bind logic; no statement runs
     * until a DAO method uses one of these helpers.
     */
    public DownloadsDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // The insertion adapter links createQuery and bind by position. The column order in the
        // SQL text decides which index each value must be bound to, so adding, removing or moving
        // a column means changing both places in the same order. A single mismatch would silently
        // write a value into the wrong column.
        this.__insertionAdapterOfDownloads = new EntityInsertionAdapter<Downloads>(__db) {
            @Override
            public String createQuery() {
                // Names 58 columns and supplies 58 placeholders. Positions 1 and 2 are userId and
                // contentId, 3 to 40 are the Content fields, 41 to 44 are ImageMeta, 45 to 52 are
                // Community and 53 to 58 are Aggregations. The index numbers used in bind below
                // follow this layout exactly.
                return "INSERT OR REPLACE INTO `Downloads` (`userId`,`contentId`,`catalogId`,`catalogType`,`createdAt`,`description`,`duration`,`id`,`image`,`isActive`,`publishedAt`,`title`,`type`,`source`,`url`,`catalogTitle`,`contentNumber`,`tags`,`htmlDescription`,`entityType`,`price`,`isPremium`,`hasPurchased`,`isDownloadable`,`earlyAccessBenefits`,`earlyAccessDescription`,`earlyAccessFinishDate`,`videoUrl`,`contentPreview`,`downloadTime`,`entitySubType`,`displayAds`,`isVideoPremium`,`showVideo`,`hasVideoAccess`,`prerollEnabled`,`midrollEnabled`,`displayAdsEnabled`,`isSubscriptionAvailable`,`badge`,`size300`,`size500`,`size40`,`original`,`entityId`,`timeElapsed`,`markedAsPlayed`,`totalDuration`,`contentCount`,`state`,`cuePointsCount`,`showCue`,`listeningTime`,`comments`,`dislikes`,`followers`,`likes`,`listens`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills every one of the 58 placeholders on each call and binds NULL wherever a value,
            // or a whole nested object, is absent. Each nested object is read once into a local
            // before its fields are bound. A null parent then sends control to an else branch that
            // nulls that object's whole block of positions, so every column gets a value on every
            // insert.
            @Override
            public void bind(final SupportSQLiteStatement statement, final Downloads value) {
                // A null userId is bound as SQL NULL rather than refused here. Any rejection of
                // such a row would have to come from the table's own constraints, not from this
                // method.
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                // contentId sits at position 2, right after userId. This pair is what
                // deleteDownload and isDownloaded match on. Both values come from the Downloads
                // itself and not from the nested Content, whose own id goes to position 8.
                if (value.getContentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContentId());
                }
                // Content is read once into a local, and every column from 3 to 58 is taken from
                // it or from objects reachable through it. When the Content is null, the final
                // else branch binds NULL to all 56 of those positions, nested groups included.
                final Content _tmpContent = value.getContent();
                if (_tmpContent != null) {
                    // From here each Content field is written in the column order of the SQL text.
                    // Strings go through bindString, whole numbers through bindLong and flags as 1
                    // or 0. A null value of any kind becomes NULL.
                    if (_tmpContent.getCatalogId() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, _tmpContent.getCatalogId());
                    }
                    if (_tmpContent.getCatalogType() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, _tmpContent.getCatalogType());
                    }
                    if (_tmpContent.getCreatedAt() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, _tmpContent.getCreatedAt());
                    }
                    if (_tmpContent.getDescription() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, _tmpContent.getDescription());
                    }
                    // duration is a boxed number, so it is null-checked before being unboxed into
                    // bindLong. Unboxing a null at this point would throw a NullPointerException
                    // and abort the insert, which would then roll back inside addDownload's
                    // transaction.
                    if (_tmpContent.getDuration() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindLong(7, _tmpContent.getDuration());
                    }
                    // Content's own id is stored at position 8, apart from contentId at position
                    // 2. The two come from different objects, and nothing in this method forces
                    // them to be equal.
                    if (_tmpContent.getId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpContent.getId());
                    }
                    if (_tmpContent.getImage() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpContent.getImage());
                    }
                    // A nullable Boolean keeps three states in the column: 1 for true, 0 for false
                    // and NULL for null. The readers below map any nonzero integer back to true,
                    // so a stored 1 returns as true and a stored 0 as false.
                    final Integer _tmp;
                    if (_tmpContent.isActive() == null) {
                        _tmp = null;
                    } else {
                        _tmp = _tmpContent.isActive() ? 1 : 0;
                    }
                    if (_tmp == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, _tmp);
                    }
                    // Dates such as publishedAt and createdAt are stored as the strings the
                    // Content holds. They are neither parsed nor formatted on the way in or on the
                    // way out.
                    if (_tmpContent.getPublishedAt() == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmpContent.getPublishedAt());
                    }
                    if (_tmpContent.getTitle() == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmpContent.getTitle());
                    }
                    if (_tmpContent.getType() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmpContent.getType());
                    }
                    if (_tmpContent.getSource() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmpContent.getSource());
                    }
                    if (_tmpContent.getUrl() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmpContent.getUrl());
                    }
                    if (_tmpContent.getCatalogTitle() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmpContent.getCatalogTitle());
                    }
                    // contentNumber is written with bindLong, but every reader takes it back with
                    // getInt. Only values inside the int range therefore round-trip unchanged; the
                    // same holds for price at position 21.
                    if (_tmpContent.getContentNumber() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindLong(17, _tmpContent.getContentNumber());
                    }
                    // The tags list is turned into one string by Converters.INSTANCE.fromArrayList
                    // and stored in a single column. Every read path reverses it with fromString,
                    // so the two conversions must stay matched. A null coming out of the converter
                    // is written as NULL.
                    final String _tmp_1 = Converters.INSTANCE.fromArrayList(_tmpContent.getTags());
                    if (_tmp_1 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmp_1);
                    }
                    if (_tmpContent.getHtmlDescription() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpContent.getHtmlDescription());
                    }
                    if (_tmpContent.getEntityType() == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, _tmpContent.getEntityType());
                    }
                    // price is a boxed number bound as a long. A null price stays NULL and reads
                    // back as a null Integer, not as 0, because every reader checks isNull before
                    // it calls getInt.
                    if (_tmpContent.getPrice() == null) {
                        statement.bindNull(21);
                    } else {
                        statement.bindLong(21, _tmpContent.getPrice());
                    }
                    // isPremium, hasPurchased and isDownloadable use the same three-state mapping
                    // as isActive, at positions 22, 23 and 24. Each one is read back into the
                    // setter of the same name.
                    final Integer _tmp_2;
                    if (_tmpContent.isPremium() == null) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _tmpContent.isPremium() ? 1 : 0;
                    }
                    if (_tmp_2 == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindLong(22, _tmp_2);
                    }
                    final Integer _tmp_3;
                    if (_tmpContent.getHasPurchased() == null) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _tmpContent.getHasPurchased() ? 1 : 0;
                    }
                    if (_tmp_3 == null) {
                        statement.bindNull(23);
                    } else {
                        statement.bindLong(23, _tmp_3);
                    }
                    final Integer _tmp_4;
                    if (_tmpContent.isDownloadable() == null) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _tmpContent.isDownloadable() ? 1 : 0;
                    }
                    if (_tmp_4 == null) {
                        statement.bindNull(24);
                    } else {
                        statement.bindLong(24, _tmp_4);
                    }
                    // The three early-access fields are plain strings at positions 25 to 27. They
                    // are stored and returned as they are, with no conversion in either direction.
                    if (_tmpContent.getEarlyAccessBenefits() == null) {
                        statement.bindNull(25);
                    } else {
                        statement.bindString(25, _tmpContent.getEarlyAccessBenefits());
                    }
                    if (_tmpContent.getEarlyAccessDescription() == null) {
                        statement.bindNull(26);
                    } else {
                        statement.bindString(26, _tmpContent.getEarlyAccessDescription());
                    }
                    if (_tmpContent.getEarlyAccessFinishDate() == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, _tmpContent.getEarlyAccessFinishDate());
                    }
                    if (_tmpContent.getVideoUrl() == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpContent.getVideoUrl());
                    }
                    // contentPreview at position 29 is a flag like isActive, even though it is
                    // read through a get accessor. It follows the same 1, 0 or NULL encoding.
                    final Integer _tmp_5;
                    if (_tmpContent.getContentPreview() == null) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _tmpContent.getContentPreview() ? 1 : 0;
                    }
                    if (_tmp_5 == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindLong(29, _tmp_5);
                    }
                    // downloadTime at position 30 is the column getDownloadedContents sorts on,
                    // newest first. SQLite treats NULL as smaller than any value, so a row written
                    // with a null downloadTime comes last in that descending order.
                    if (_tmpContent.getDownloadTime() == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindLong(30, _tmpContent.getDownloadTime());
                    }
                    if (_tmpContent.getEntitySubType() == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, _tmpContent.getEntitySubType());
                    }
                    // The ad and video flags at positions 32 to 39 all use the same 1/0/NULL
                    // mapping. The read paths decode each one back into the Boolean setter of the
                    // same name.
                    final Integer _tmp_6;
                    if (_tmpContent.getDisplayAds() == null) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _tmpContent.getDisplayAds() ? 1 : 0;
                    }
                    if (_tmp_6 == null) {
                        statement.bindNull(32);
                    } else {
                        statement.bindLong(32, _tmp_6);
                    }
                    final Integer _tmp_7;
                    if (_tmpContent.isVideoPremium() == null) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _tmpContent.isVideoPremium() ? 1 : 0;
                    }
                    if (_tmp_7 == null) {
                        statement.bindNull(33);
                    } else {
                        statement.bindLong(33, _tmp_7);
                    }
                    final Integer _tmp_8;
                    if (_tmpContent.getShowVideo() == null) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _tmpContent.getShowVideo() ? 1 : 0;
                    }
                    if (_tmp_8 == null) {
                        statement.bindNull(34);
                    } else {
                        statement.bindLong(34, _tmp_8);
                    }
                    final Integer _tmp_9;
                    if (_tmpContent.getHasVideoAccess() == null) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _tmpContent.getHasVideoAccess() ? 1 : 0;
                    }
                    if (_tmp_9 == null) {
                        statement.bindNull(35);
                    } else {
                        statement.bindLong(35, _tmp_9);
                    }
                    final Integer _tmp_10;
                    if (_tmpContent.getPrerollEnabled() == null) {
                        _tmp_10 = null;
                    } else {
                        _tmp_10 = _tmpContent.getPrerollEnabled() ? 1 : 0;
                    }
                    if (_tmp_10 == null) {
                        statement.bindNull(36);
                    } else {
                        statement.bindLong(36, _tmp_10);
                    }
                    final Integer _tmp_11;
                    if (_tmpContent.getMidrollEnabled() == null) {
                        _tmp_11 = null;
                    } else {
                        _tmp_11 = _tmpContent.getMidrollEnabled() ? 1 : 0;
                    }
                    if (_tmp_11 == null) {
                        statement.bindNull(37);
                    } else {
                        statement.bindLong(37, _tmp_11);
                    }
                    final Integer _tmp_12;
                    if (_tmpContent.getDisplayAdsEnabled() == null) {
                        _tmp_12 = null;
                    } else {
                        _tmp_12 = _tmpContent.getDisplayAdsEnabled() ? 1 : 0;
                    }
                    if (_tmp_12 == null) {
                        statement.bindNull(38);
                    } else {
                        statement.bindLong(38, _tmp_12);
                    }
                    final Integer _tmp_13;
                    if (_tmpContent.isSubscriptionAvailable() == null) {
                        _tmp_13 = null;
                    } else {
                        _tmp_13 = _tmpContent.isSubscriptionAvailable() ? 1 : 0;
                    }
                    if (_tmp_13 == null) {
                        statement.bindNull(39);
                    } else {
                        statement.bindLong(39, _tmp_13);
                    }
                    // badge at position 40 is the last plain Content column. After it come the
                    // three nested groups, each of which nulls its whole block when its object is
                    // missing.
                    if (_tmpContent.getBadge() == null) {
                        statement.bindNull(40);
                    } else {
                        statement.bindString(40, _tmpContent.getBadge());
                    }
                    // The four image columns sit at positions 41 to 44. On read, a group that is
                    // all NULL becomes a null ImageMeta. An ImageMeta whose four fields are all
                    // null is therefore stored as four NULLs and comes back as no ImageMeta at
                    // all.
                    final ImageMeta _tmpImageMeta = _tmpContent.getImageMeta();
                    if (_tmpImageMeta != null) {
                        if (_tmpImageMeta.getSize300() == null) {
                            statement.bindNull(41);
                        } else {
                            statement.bindString(41, _tmpImageMeta.getSize300());
                        }
                        if (_tmpImageMeta.getSize500() == null) {
                            statement.bindNull(42);
                        } else {
                            statement.bindString(42, _tmpImageMeta.getSize500());
                        }
                        if (_tmpImageMeta.getSize40() == null) {
                            statement.bindNull(43);
                        } else {
                            statement.bindString(43, _tmpImageMeta.getSize40());
                        }
                        if (_tmpImageMeta.getOriginal() == null) {
                            statement.bindNull(44);
                        } else {
                            statement.bindString(44, _tmpImageMeta.getOriginal());
                        }
                    } else {
                        statement.bindNull(41);
                        statement.bindNull(42);
                        statement.bindNull(43);
                        statement.bindNull(44);
                    }
                    // Community owns positions 45 to 52 and also the Aggregations block at 53 to
                    // 58 nested inside it. That is why its null branch below clears fourteen
                    // positions rather than eight.
                    final Community _tmpMeta = _tmpContent.getMeta();
                    if (_tmpMeta != null) {
                        if (_tmpMeta.getEntityId() == null) {
                            statement.bindNull(45);
                        } else {
                            statement.bindString(45, _tmpMeta.getEntityId());
                        }
                        // timeElapsed goes in as a long and comes back through getLong, so it
                        // keeps its full range. totalDuration at position 48 is treated the same
                        // way.
                        if (_tmpMeta.getTimeElapsed() == null) {
                            statement.bindNull(46);
                        } else {
                            statement.bindLong(46, _tmpMeta.getTimeElapsed());
                        }
                        // markedAsPlayed follows the same three-state flag encoding, but inside
                        // the Community block. It is read back only when the Community check on
                        // read finds at least one non-NULL column.
                        final Integer _tmp_14;
                        if (_tmpMeta.getMarkedAsPlayed() == null) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _tmpMeta.getMarkedAsPlayed() ? 1 : 0;
                        }
                        if (_tmp_14 == null) {
                            statement.bindNull(47);
                        } else {
                            statement.bindLong(47, _tmp_14);
                        }
                        if (_tmpMeta.getTotalDuration() == null) {
                            statement.bindNull(48);
                        } else {
                            statement.bindLong(48, _tmpMeta.getTotalDuration());
                        }
                        // The counts at positions 49, 50 and 51 go in through bindLong. The
                        // readers take them back out with getInt into Integer setters, so they are
                        // limited to the int range.
                        if (_tmpMeta.getContentCount() == null) {
                            statement.bindNull(49);
                        } else {
                            statement.bindLong(49, _tmpMeta.getContentCount());
                        }
                        if (_tmpMeta.getState() == null) {
                            statement.bindNull(50);
                        } else {
                            statement.bindLong(50, _tmpMeta.getState());
                        }
                        if (_tmpMeta.getCuePointsCount() == null) {
                            statement.bindNull(51);
                        } else {
                            statement.bindLong(51, _tmpMeta.getCuePointsCount());
                        }
                        final Integer _tmp_15;
                        if (_tmpMeta.getShowCue() == null) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _tmpMeta.getShowCue() ? 1 : 0;
                        }
                        if (_tmp_15 == null) {
                            statement.bindNull(52);
                        } else {
                            statement.bindLong(52, _tmp_15);
                        }
                        // Aggregations is read through its Kotlin getters. Its six
                        // counts go to positions 53–58, and a null Aggregations nulls all six.
                        final Aggregations _tmpAggregations = _tmpMeta.getAggregations();
                        if (_tmpAggregations != null) {
                            if (_tmpAggregations.getListeningTime() == null) {
                                statement.bindNull(53);
                            } else {
                                statement.bindLong(53, _tmpAggregations.getListeningTime());
                            }
                            if (_tmpAggregations.getComments() == null) {
                                statement.bindNull(54);
                            } else {
                                statement.bindLong(54, _tmpAggregations.getComments());
                            }
                            if (_tmpAggregations.getDislikes() == null) {
                                statement.bindNull(55);
                            } else {
                                statement.bindLong(55, _tmpAggregations.getDislikes());
                            }
                            if (_tmpAggregations.getFollowers() == null) {
                                statement.bindNull(56);
                            } else {
                                statement.bindLong(56, _tmpAggregations.getFollowers());
                            }
                            if (_tmpAggregations.getLikes() == null) {
                                statement.bindNull(57);
                            } else {
                                statement.bindLong(57, _tmpAggregations.getLikes());
                            }
                            if (_tmpAggregations.getListens() == null) {
                                statement.bindNull(58);
                            } else {
                                statement.bindLong(58, _tmpAggregations.getListens());
                            }
                        } else {
                            statement.bindNull(53);
                            statement.bindNull(54);
                            statement.bindNull(55);
                            statement.bindNull(56);
                            statement.bindNull(57);
                            statement.bindNull(58);
                        }
                    } else {
                        // With no Community, the eight Community columns and the six Aggregations
                        // columns are all bound NULL. A later read then finds all fourteen empty
                        // and returns a null Community.
                        statement.bindNull(45);
                        statement.bindNull(46);
                        statement.bindNull(47);
                        statement.bindNull(48);
                        statement.bindNull(49);
                        statement.bindNull(50);
                        statement.bindNull(51);
                        statement.bindNull(52);
                        statement.bindNull(53);
                        statement.bindNull(54);
                        statement.bindNull(55);
                        statement.bindNull(56);
                        statement.bindNull(57);
                        statement.bindNull(58);
                    }
                } else {
                    // A Downloads with no Content still gets a row in which only userId and
                    // contentId hold values and positions 3 to 58 are NULL. isDownloaded reads
                    // such a row back with a null Content, but the single-Content readers still
                    // build a Content whose fields are all null.
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                    statement.bindNull(42);
                    statement.bindNull(43);
                    statement.bindNull(44);
                    statement.bindNull(45);
                    statement.bindNull(46);
                    statement.bindNull(47);
                    statement.bindNull(48);
                    statement.bindNull(49);
                    statement.bindNull(50);
                    statement.bindNull(51);
                    statement.bindNull(52);
                    statement.bindNull(53);
                    statement.bindNull(54);
                    statement.bindNull(55);
                    statement.bindNull(56);
                    statement.bindNull(57);
                    statement.bindNull(58);
                }
            }
        };
        // The deletion adapter's handle binds the two key values of one entity and runs the DELETE
        // once for it. Its createQuery and bind pair up by index in the same way as the insertion
        // adapter's.
        this.__deletionAdapterOfDownloads = new EntityDeletionOrUpdateAdapter<Downloads>(__db) {
            @Override
            public String createQuery() {
                // Matches on both columns, so removing one user's download leaves the same
                // contentId in place for other users. shouldRemoveFromManager counts the rows that
                // remain.
                return "DELETE FROM `Downloads` WHERE `userId` = ? AND `contentId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Downloads value) {
                // Binding NULL here turns the condition into userId = NULL, which is never true in
                // SQL. A Downloads with a null userId or a null contentId therefore deletes
                // nothing.
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getContentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContentId());
                }
            }
        };
        // SharedSQLiteStatement hands out one cached compiled statement. It creates a fresh one
        // only if the cached one is already in use by another caller.
        this.__preparedStmtOfClearDownloadsFromDb = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The lower-case table name downloads refers to the same table as Downloads,
                // because SQLite compares table names without regard to case. With no WHERE
                // clause, the rows of every user are removed.
                return "DELETE from downloads";
            }
        };
    }

    /**
     * Writes one row inside a transaction. If insert throws, setTransactionSuccessful is skipped,
     * so endTransaction rolls the write back and the exception reaches the caller.
     */
    @Override
    public void addDownload(final Downloads downloads) {
        // Throws if the caller is inside a suspending Room transaction but on a thread that does
        // not hold it, instead of blocking on that transaction. Each blocking method below starts
        // with the same check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insert binds the whole entity through the adapter's bind and then executes the
            // statement. The row id that SQLite assigns is not returned from this method.
            __insertionAdapterOfDownloads.insert(downloads);
            // Marking the transaction successful before the finally block is what makes
            // endTransaction commit. An exception thrown by insert skips this line, so the write
            // is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row for this Downloads' userId and contentId pair inside its own transaction. A
     * pair with no matching row is not an error; the DELETE simply affects zero rows.
     */
    @Override
    public void deleteDownload(final Downloads downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the two key columns and runs the DELETE. Its count of affected rows is
            // not used, so a caller cannot tell from here whether a row existed.
            __deletionAdapterOfDownloads.handle(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the whole table for every user with one DELETE, run inside a transaction. If the
     * statement throws, the delete is rolled back and no rows are removed.
     */
    @Override
    public void clearDownloadsFromDb() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the try block and released in the finally block. It
        // therefore returns to the shared slot even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearDownloadsFromDb.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and that count is dropped
            // here. An already empty table just deletes zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release must follow every acquire. Otherwise the cached statement stays marked as in
            // use, and later calls keep creating fresh statements instead of reusing it.
            __preparedStmtOfClearDownloadsFromDb.release(_stmt);
        }
    }

    /**
     * Counts the rows, across all users, that hold this contentId, and returns 0 when none do.
     * Example: two users who both downloaded content c1 give 2; after one of them calls
     * deleteDownload the count is 1, and after both it is 0.
     */
    @Override
    public int shouldRemoveFromManager(String id) {
        // COUNT(contentId) skips NULL values, and the parentheses around the placeholder only wrap
        // the bound value. With id null the condition becomes contentId = NULL, so the count is 0.
        final String _sql = "SELECT COUNT(contentId) FROM downloads WHERE contentId = (?)";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. The release
        // in the finally block returns it to the pool, so the object must not be used after the
        // method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // DBUtil.query runs the query on __db. The false argument leaves the cursor uncopied, and
        // null passes no cancellation signal, so this read runs to completion on the caller's
        // thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query without GROUP BY always yields one row. The else branch is a
            // fallback that also reports 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen in the
            // finally block. An exception while reading still frees both.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up the row for this content and this user and rebuilds the full Downloads, or returns
     * null when no row matches the pair. The Content inside is null only when all 56 of its
     * flattened columns are NULL, which is how the insert stores a Downloads that had no Content.
     */
    @Override
    public Downloads isDownloaded(String id, String userId) {
        // Index 1 is contentId and index 2 is userId. The insert binds them the other way round,
        // with userId first. A null for either argument matches no row, so the method returns
        // null.
        final String _sql = "SELECT * FROM downloads WHERE contentId = (?) AND userId = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query on __db without copying the cursor and without a cancellation signal. The
        // cursor stays open until the finally block below closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name, because SELECT * returns the columns in the
            // table's own order. getColumnIndexOrThrow throws IllegalArgumentException if a column
            // is missing, which turns a schema mismatch into an error instead of a read from the
            // wrong column.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
            final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
            final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
            final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
            final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
            final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
            final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfContentPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPreview");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
            final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
            final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
            final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
            final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
            final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
            final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
            final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
            final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
            final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
            final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
            final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
            final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
            final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
            final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
            final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
            final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
            final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
            final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
            final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
            final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
            final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
            final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
            final Downloads _result;
            // Only the first row is used. moveToFirst returns false when nothing matched, and the
            // method then returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpUserId;
                // Each nullable column is checked with isNull before it is read. getInt and
                // getLong return 0 for NULL, so without this check a missing number would come
                // back as 0 instead of null.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpContentId;
                if (_cursor.isNull(_cursorIndexOfContentId)) {
                    _tmpContentId = null;
                } else {
                    _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                }
                final Content _tmpContent;
                // Content is rebuilt only if at least one of its 56 columns, positions 3 to 58 of
                // the insert, holds a value. A row in which all of them are NULL yields a null
                // Content, which mirrors what the insert writes for a Downloads without Content.
                if (!(_cursor.isNull(_cursorIndexOfCatalogId) && _cursor.isNull(_cursorIndexOfCatalogType) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfIsActive) && _cursor.isNull(_cursorIndexOfPublishedAt) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfCatalogTitle) && _cursor.isNull(_cursorIndexOfContentNumber) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfHtmlDescription) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfHasPurchased) && _cursor.isNull(_cursorIndexOfIsDownloadable) && _cursor.isNull(_cursorIndexOfEarlyAccessBenefits) && _cursor.isNull(_cursorIndexOfEarlyAccessDescription) && _cursor.isNull(_cursorIndexOfEarlyAccessFinishDate) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfContentPreview) && _cursor.isNull(_cursorIndexOfDownloadTime) && _cursor.isNull(_cursorIndexOfEntitySubType) && _cursor.isNull(_cursorIndexOfDisplayAds) && _cursor.isNull(_cursorIndexOfIsVideoPremium) && _cursor.isNull(_cursorIndexOfShowVideo) && _cursor.isNull(_cursorIndexOfHasVideoAccess) && _cursor.isNull(_cursorIndexOfPrerollEnabled) && _cursor.isNull(_cursorIndexOfMidrollEnabled) && _cursor.isNull(_cursorIndexOfDisplayAdsEnabled) && _cursor.isNull(_cursorIndexOfIsSubscriptionAvailable) && _cursor.isNull(_cursorIndexOfBadge) && _cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens))) {
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    // Content takes its id through the constructor and every other field through
                    // setters. The id is therefore read first, and it may be null if the row's id
                    // column is NULL even though other Content columns hold values.
                    _tmpContent = new Content(_tmpId);
                    if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                        _tmpContent.setCatalogId(null);
                    } else {
                        _tmpContent.setCatalogId(_cursor.getString(_cursorIndexOfCatalogId));
                    }
                    if (_cursor.isNull(_cursorIndexOfCatalogType)) {
                        _tmpContent.setCatalogType(null);
                    } else {
                        _tmpContent.setCatalogType(_cursor.getString(_cursorIndexOfCatalogType));
                    }
                    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                        _tmpContent.setCreatedAt(null);
                    } else {
                        _tmpContent.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                    }
                    if (_cursor.isNull(_cursorIndexOfDescription)) {
                        _tmpContent.setDescription(null);
                    } else {
                        _tmpContent.setDescription(_cursor.getString(_cursorIndexOfDescription));
                    }
                    if (_cursor.isNull(_cursorIndexOfDuration)) {
                        _tmpContent.setDuration(null);
                    } else {
                        // duration comes back through getLong, matching the bindLong used when
                        // writing, so its full range is kept. Other readers in this class follow
                        // the same rule for downloadTime, timeElapsed and totalDuration.
                        _tmpContent.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                    }
                    if (_cursor.isNull(_cursorIndexOfImage)) {
                        _tmpContent.setImage(null);
                    } else {
                        _tmpContent.setImage(_cursor.getString(_cursorIndexOfImage));
                    }
                    // Flags are read as Integer first and then mapped: NULL stays null, 0 becomes
                    // false and any other value becomes true. Example: a stored 1 reads back as
                    // true, and a stored 5 would also read as true.
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfIsActive)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                    }
                    final Boolean _tmpIsActive;
                    if (_tmp == null) {
                        _tmpIsActive = null;
                    } else {
                        _tmpIsActive = _tmp != 0;
                    }
                    // The three-state flag is passed to setActive as it is, so a NULL column
                    // leaves isActive null on the rebuilt Content rather than false.
                    _tmpContent.setActive(_tmpIsActive);
                    if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
                        _tmpContent.setPublishedAt(null);
                    } else {
                        _tmpContent.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpContent.setTitle(null);
                    } else {
                        _tmpContent.setTitle(_cursor.getString(_cursorIndexOfTitle));
                    }
                    if (_cursor.isNull(_cursorIndexOfType)) {
                        _tmpContent.setType(null);
                    } else {
                        _tmpContent.setType(_cursor.getString(_cursorIndexOfType));
                    }
                    if (_cursor.isNull(_cursorIndexOfSource)) {
                        _tmpContent.setSource(null);
                    } else {
                        _tmpContent.setSource(_cursor.getString(_cursorIndexOfSource));
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpContent.setUrl(null);
                    } else {
                        _tmpContent.setUrl(_cursor.getString(_cursorIndexOfUrl));
                    }
                    if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
                        _tmpContent.setCatalogTitle(null);
                    } else {
                        _tmpContent.setCatalogTitle(_cursor.getString(_cursorIndexOfCatalogTitle));
                    }
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfContentNumber)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfContentNumber);
                    }
                    // contentNumber returns through getInt into an Integer, and a NULL column
                    // gives null. A stored value outside the int range would not come back
                    // unchanged.
                    _tmpContent.setContentNumber(_tmp_1);
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfTags)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfTags);
                    }
                    // Converters.INSTANCE.fromString receives null when the tags column is NULL.
                    // Whatever it returns for null is what ends up in the rebuilt Content's tags.
                    _tmpContent.setTags(Converters.INSTANCE.fromString(_tmp_2));
                    if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
                        _tmpContent.setHtmlDescription(null);
                    } else {
                        _tmpContent.setHtmlDescription(_cursor.getString(_cursorIndexOfHtmlDescription));
                    }
                    if (_cursor.isNull(_cursorIndexOfEntityType)) {
                        _tmpContent.setEntityType(null);
                    } else {
                        _tmpContent.setEntityType(_cursor.getString(_cursorIndexOfEntityType));
                    }
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfPrice)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfPrice);
                    }
                    // price returns as an Integer through getInt. A NULL column gives a null price
                    // rather than 0, because of the isNull check.
                    _tmpContent.setPrice(_tmp_3);
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfIsPremium)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPremium);
                    }
                    final Boolean _tmpIsPremium;
                    if (_tmp_4 == null) {
                        _tmpIsPremium = null;
                    } else {
                        _tmpIsPremium = _tmp_4 != 0;
                    }
                    _tmpContent.setPremium(_tmpIsPremium);
                    final Integer _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getInt(_cursorIndexOfHasPurchased);
                    }
                    final Boolean _tmpHasPurchased;
                    if (_tmp_5 == null) {
                        _tmpHasPurchased = null;
                    } else {
                        _tmpHasPurchased = _tmp_5 != 0;
                    }
                    _tmpContent.setHasPurchased(_tmpHasPurchased);
                    final Integer _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDownloadable);
                    }
                    final Boolean _tmpIsDownloadable;
                    if (_tmp_6 == null) {
                        _tmpIsDownloadable = null;
                    } else {
                        _tmpIsDownloadable = _tmp_6 != 0;
                    }
                    _tmpContent.setDownloadable(_tmpIsDownloadable);
                    if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
                        _tmpContent.setEarlyAccessBenefits(null);
                    } else {
                        _tmpContent.setEarlyAccessBenefits(_cursor.getString(_cursorIndexOfEarlyAccessBenefits));
                    }
                    if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
                        _tmpContent.setEarlyAccessDescription(null);
                    } else {
                        _tmpContent.setEarlyAccessDescription(_cursor.getString(_cursorIndexOfEarlyAccessDescription));
                    }
                    if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
                        _tmpContent.setEarlyAccessFinishDate(null);
                    } else {
                        _tmpContent.setEarlyAccessFinishDate(_cursor.getString(_cursorIndexOfEarlyAccessFinishDate));
                    }
                    if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                        _tmpContent.setVideoUrl(null);
                    } else {
                        _tmpContent.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
                    }
                    final Integer _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfContentPreview)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getInt(_cursorIndexOfContentPreview);
                    }
                    final Boolean _tmpContentPreview;
                    if (_tmp_7 == null) {
                        _tmpContentPreview = null;
                    } else {
                        _tmpContentPreview = _tmp_7 != 0;
                    }
                    _tmpContent.setContentPreview(_tmpContentPreview);
                    if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
                        _tmpContent.setDownloadTime(null);
                    } else {
                        // downloadTime is read with getLong, matching the long bound by the
                        // insert. It is the value getDownloadedContents later sorts on.
                        _tmpContent.setDownloadTime(_cursor.getLong(_cursorIndexOfDownloadTime));
                    }
                    if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
                        _tmpContent.setEntitySubType(null);
                    } else {
                        _tmpContent.setEntitySubType(_cursor.getString(_cursorIndexOfEntitySubType));
                    }
                    final Integer _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getInt(_cursorIndexOfDisplayAds);
                    }
                    final Boolean _tmpDisplayAds;
                    if (_tmp_8 == null) {
                        _tmpDisplayAds = null;
                    } else {
                        _tmpDisplayAds = _tmp_8 != 0;
                    }
                    _tmpContent.setDisplayAds(_tmpDisplayAds);
                    final Integer _tmp_9;
                    if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
                    }
                    final Boolean _tmpIsVideoPremium;
                    if (_tmp_9 == null) {
                        _tmpIsVideoPremium = null;
                    } else {
                        _tmpIsVideoPremium = _tmp_9 != 0;
                    }
                    _tmpContent.setVideoPremium(_tmpIsVideoPremium);
                    final Integer _tmp_10;
                    if (_cursor.isNull(_cursorIndexOfShowVideo)) {
                        _tmp_10 = null;
                    } else {
                        _tmp_10 = _cursor.getInt(_cursorIndexOfShowVideo);
                    }
                    final Boolean _tmpShowVideo;
                    if (_tmp_10 == null) {
                        _tmpShowVideo = null;
                    } else {
                        _tmpShowVideo = _tmp_10 != 0;
                    }
                    _tmpContent.setShowVideo(_tmpShowVideo);
                    final Integer _tmp_11;
                    if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
                        _tmp_11 = null;
                    } else {
                        _tmp_11 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
                    }
                    final Boolean _tmpHasVideoAccess;
                    if (_tmp_11 == null) {
                        _tmpHasVideoAccess = null;
                    } else {
                        _tmpHasVideoAccess = _tmp_11 != 0;
                    }
                    _tmpContent.setHasVideoAccess(_tmpHasVideoAccess);
                    final Integer _tmp_12;
                    if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
                        _tmp_12 = null;
                    } else {
                        _tmp_12 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
                    }
                    final Boolean _tmpPrerollEnabled;
                    if (_tmp_12 == null) {
                        _tmpPrerollEnabled = null;
                    } else {
                        _tmpPrerollEnabled = _tmp_12 != 0;
                    }
                    _tmpContent.setPrerollEnabled(_tmpPrerollEnabled);
                    final Integer _tmp_13;
                    if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
                        _tmp_13 = null;
                    } else {
                        _tmp_13 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
                    }
                    final Boolean _tmpMidrollEnabled;
                    if (_tmp_13 == null) {
                        _tmpMidrollEnabled = null;
                    } else {
                        _tmpMidrollEnabled = _tmp_13 != 0;
                    }
                    _tmpContent.setMidrollEnabled(_tmpMidrollEnabled);
                    final Integer _tmp_14;
                    if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
                        _tmp_14 = null;
                    } else {
                        _tmp_14 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
                    }
                    final Boolean _tmpDisplayAdsEnabled;
                    if (_tmp_14 == null) {
                        _tmpDisplayAdsEnabled = null;
                    } else {
                        _tmpDisplayAdsEnabled = _tmp_14 != 0;
                    }
                    _tmpContent.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
                    final Integer _tmp_15;
                    if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
                        _tmp_15 = null;
                    } else {
                        _tmp_15 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
                    }
                    final Boolean _tmpIsSubscriptionAvailable;
                    if (_tmp_15 == null) {
                        _tmpIsSubscriptionAvailable = null;
                    } else {
                        _tmpIsSubscriptionAvailable = _tmp_15 != 0;
                    }
                    _tmpContent.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
                    if (_cursor.isNull(_cursorIndexOfBadge)) {
                        _tmpContent.setBadge(null);
                    } else {
                        // badge is the last plain Content field. After it, the method rebuilds the
                        // two nested objects and attaches them with setters.
                        _tmpContent.setBadge(_cursor.getString(_cursorIndexOfBadge));
                    }
                    final ImageMeta _tmpImageMeta;
                    // ImageMeta is null only when all four image columns are NULL. If any one of
                    // them has a value, an ImageMeta is built with the others set to null.
                    // Example: size300 set and the rest NULL gives ImageMeta(size300, null, null,
                    // null).
                    if (_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal)) {
                        _tmpImageMeta = null;
                    } else {
                        final String _tmpSize300;
                        if (_cursor.isNull(_cursorIndexOfSize300)) {
                            _tmpSize300 = null;
                        } else {
                            _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
                        }
                        final String _tmpSize500;
                        if (_cursor.isNull(_cursorIndexOfSize500)) {
                            _tmpSize500 = null;
                        } else {
                            _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
                        }
                        final String _tmpSize40;
                        if (_cursor.isNull(_cursorIndexOfSize40)) {
                            _tmpSize40 = null;
                        } else {
                            _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
                        }
                        final String _tmpOriginal;
                        if (_cursor.isNull(_cursorIndexOfOriginal)) {
                            _tmpOriginal = null;
                        } else {
                            _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
                        }
                        // Arguments follow the constructor's order, size300, size500, size40 and
                        // original, which is the same order the columns were read in above.
                        _tmpImageMeta = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
                    }
                    _tmpContent.setImageMeta(_tmpImageMeta);
                    final Community _tmpMeta;
                    // The Community check covers its own eight columns plus the six Aggregations
                    // columns. A row holding only a like count therefore still produces a
                    // Community that carries an Aggregations and has every other field null.
                    if (_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                        _tmpMeta = null;
                    } else {
                        final Aggregations _tmpAggregations;
                        // Aggregations is checked on its own. A Community can exist with a null
                        // Aggregations when all six count columns are NULL but some Community
                        // column holds a value.
                        if (_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                            _tmpAggregations = null;
                        } else {
                            // Aggregations is created empty and filled by setters. Each count is
                            // read with getInt, so values written through bindLong beyond the int
                            // range would not come back unchanged.
                            _tmpAggregations = new Aggregations();
                            if (_cursor.isNull(_cursorIndexOfListeningTime)) {
                                _tmpAggregations.setListeningTime(null);
                            } else {
                                _tmpAggregations.setListeningTime(_cursor.getInt(_cursorIndexOfListeningTime));
                            }
                            if (_cursor.isNull(_cursorIndexOfComments)) {
                                _tmpAggregations.setComments(null);
                            } else {
                                _tmpAggregations.setComments(_cursor.getInt(_cursorIndexOfComments));
                            }
                            if (_cursor.isNull(_cursorIndexOfDislikes)) {
                                _tmpAggregations.setDislikes(null);
                            } else {
                                _tmpAggregations.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
                            }
                            if (_cursor.isNull(_cursorIndexOfFollowers)) {
                                _tmpAggregations.setFollowers(null);
                            } else {
                                _tmpAggregations.setFollowers(_cursor.getInt(_cursorIndexOfFollowers));
                            }
                            if (_cursor.isNull(_cursorIndexOfLikes)) {
                                _tmpAggregations.setLikes(null);
                            } else {
                                _tmpAggregations.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                            }
                            if (_cursor.isNull(_cursorIndexOfListens)) {
                                _tmpAggregations.setListens(null);
                            } else {
                                _tmpAggregations.setListens(_cursor.getInt(_cursorIndexOfListens));
                            }
                        }
                        // Community is created empty and filled field by field. This is reached
                        // whenever any of its fourteen columns is non-NULL, even if all of its own
                        // eight are NULL.
                        _tmpMeta = new Community();
                        if (_cursor.isNull(_cursorIndexOfEntityId)) {
                            _tmpMeta.setEntityId(null);
                        } else {
                            _tmpMeta.setEntityId(_cursor.getString(_cursorIndexOfEntityId));
                        }
                        if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
                            _tmpMeta.setTimeElapsed(null);
                        } else {
                            // timeElapsed is read with getLong, matching the long written at
                            // position 46, so its full range is kept.
                            _tmpMeta.setTimeElapsed(_cursor.getLong(_cursorIndexOfTimeElapsed));
                        }
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
                        }
                        final Boolean _tmpMarkedAsPlayed;
                        if (_tmp_16 == null) {
                            _tmpMarkedAsPlayed = null;
                        } else {
                            _tmpMarkedAsPlayed = _tmp_16 != 0;
                        }
                        _tmpMeta.setMarkedAsPlayed(_tmpMarkedAsPlayed);
                        if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
                            _tmpMeta.setTotalDuration(null);
                        } else {
                            _tmpMeta.setTotalDuration(_cursor.getLong(_cursorIndexOfTotalDuration));
                        }
                        final Integer _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfContentCount)) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _cursor.getInt(_cursorIndexOfContentCount);
                        }
                        _tmpMeta.setContentCount(_tmp_17);
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfState)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfState);
                        }
                        // state returns through getInt into an Integer, with NULL giving null.
                        // Nothing here checks or limits which values are allowed.
                        _tmpMeta.setState(_tmp_18);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfCuePointsCount);
                        }
                        _tmpMeta.setCuePointsCount(_tmp_19);
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfShowCue)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfShowCue);
                        }
                        final Boolean _tmpShowCue;
                        if (_tmp_20 == null) {
                            _tmpShowCue = null;
                        } else {
                            _tmpShowCue = _tmp_20 != 0;
                        }
                        _tmpMeta.setShowCue(_tmpShowCue);
                        // Aggregations, already built or left null above, is attached after all
                        // the Community fields. This keeps the nested null decision separate from
                        // the Community's own fields.
                        _tmpMeta.setAggregations(_tmpAggregations);
                    }
                    // The Community, which may be null, is attached to the Content after
                    // everything else. With that, the Content branch is complete.
                    _tmpContent.setMeta(_tmpMeta);
                } else {
                    _tmpContent = null;
                }
                // The row's userId and contentId go directly into Downloads alongside the rebuilt
                // Content, which may be null. The two keys are never null here, because the WHERE
                // clause only matches equal, non-NULL values.
                _result = new Downloads(_tmpUserId,_tmpContentId,_tmpContent);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Coroutine query for one user. It binds userId and range, runs the read through
     * CoroutinesRoom and delivers a Content built from the first returned row, or null when the
     * user has none. The Object return type carries either that Content or the coroutine
     * suspension marker, as the Continuation parameter requires.
     */
    @Override
    public Object getAllDownloadedContent(int range, String userId,
            Continuation<? super Content> continuation) {
        // LIMIT uses range as its upper bound. range 0 returns no rows and so gives null, and in
        // SQLite a negative limit removes the bound. The query has no ORDER BY, so which row comes
        // first is up to SQLite.
        final String _sql = "SELECT * FROM downloads WHERE userId = ? LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // range is an int widened to long for bindLong, so any int value binds without loss.
        _statement.bindLong(_argIndex, range);
        // The signal is created once per call and passed to CoroutinesRoom.execute together with
        // the Callable. The query inside the Callable is itself run with a null signal.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag means the work is not wrapped in a transaction. The Callable's finally
        // block closes the cursor and releases _statement, so the query acquired above is freed
        // only once the Callable has run. Unlike the blocking methods, this path does not call the
        // suspending-transaction guard.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Content>() {
            @Override
            public Content call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Only the Content columns are looked up. userId and contentId are present in
                    // the row, but the returned Content has no field for them.
                    final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
                    final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
                    final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
                    final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
                    final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
                    final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
                    final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
                    final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
                    final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
                    final int _cursorIndexOfContentPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPreview");
                    final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
                    final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
                    final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
                    final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
                    final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
                    final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
                    final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
                    final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
                    final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
                    final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
                    final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
                    final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
                    final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
                    final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
                    final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
                    final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
                    final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
                    final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
                    final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
                    final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
                    final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
                    final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
                    final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
                    final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
                    final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
                    final Content _result;
                    // Unlike isDownloaded, this method does not test whether all Content columns
                    // are NULL. Any returned row yields a non-null Content, even one whose fields
                    // are all null.
                    if(_cursor.moveToFirst()) {
                        final String _tmpId;
                        // The id is read first because the Content constructor needs it. The
                        // Content itself is created only after both nested objects have been
                        // rebuilt.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final ImageMeta _tmpImageMeta;
                        // The same all-NULL rule as isDownloaded decides whether an ImageMeta
                        // exists, using the four image columns of this row.
                        if (_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal)) {
                            _tmpImageMeta = null;
                        } else {
                            final String _tmpSize300;
                            if (_cursor.isNull(_cursorIndexOfSize300)) {
                                _tmpSize300 = null;
                            } else {
                                _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
                            }
                            final String _tmpSize500;
                            if (_cursor.isNull(_cursorIndexOfSize500)) {
                                _tmpSize500 = null;
                            } else {
                                _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
                            }
                            final String _tmpSize40;
                            if (_cursor.isNull(_cursorIndexOfSize40)) {
                                _tmpSize40 = null;
                            } else {
                                _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
                            }
                            final String _tmpOriginal;
                            if (_cursor.isNull(_cursorIndexOfOriginal)) {
                                _tmpOriginal = null;
                            } else {
                                _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
                            }
                            _tmpImageMeta = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
                        }
                        final Community _tmpMeta;
                        // The Community check again spans fourteen columns, so any non-NULL
                        // aggregation count is enough for a Community to be built.
                        if (_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                            _tmpMeta = null;
                        } else {
                            final Aggregations _tmpAggregations;
                            if (_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                                _tmpAggregations = null;
                            } else {
                                // Aggregations is filled count by count with getInt, and a NULL
                                // column gives a null count, not 0.
                                _tmpAggregations = new Aggregations();
                                if (_cursor.isNull(_cursorIndexOfListeningTime)) {
                                    _tmpAggregations.setListeningTime(null);
                                } else {
                                    _tmpAggregations.setListeningTime(_cursor.getInt(_cursorIndexOfListeningTime));
                                }
                                if (_cursor.isNull(_cursorIndexOfComments)) {
                                    _tmpAggregations.setComments(null);
                                } else {
                                    _tmpAggregations.setComments(_cursor.getInt(_cursorIndexOfComments));
                                }
                                if (_cursor.isNull(_cursorIndexOfDislikes)) {
                                    _tmpAggregations.setDislikes(null);
                                } else {
                                    _tmpAggregations.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
                                }
                                if (_cursor.isNull(_cursorIndexOfFollowers)) {
                                    _tmpAggregations.setFollowers(null);
                                } else {
                                    _tmpAggregations.setFollowers(_cursor.getInt(_cursorIndexOfFollowers));
                                }
                                if (_cursor.isNull(_cursorIndexOfLikes)) {
                                    _tmpAggregations.setLikes(null);
                                } else {
                                    _tmpAggregations.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                                }
                                if (_cursor.isNull(_cursorIndexOfListens)) {
                                    _tmpAggregations.setListens(null);
                                } else {
                                    _tmpAggregations.setListens(_cursor.getInt(_cursorIndexOfListens));
                                }
                            }
                            // Community is built after Aggregations so that the finished
                            // Aggregations, or null, can be attached to it at the end of this
                            // block.
                            _tmpMeta = new Community();
                            if (_cursor.isNull(_cursorIndexOfEntityId)) {
                                _tmpMeta.setEntityId(null);
                            } else {
                                _tmpMeta.setEntityId(_cursor.getString(_cursorIndexOfEntityId));
                            }
                            if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
                                _tmpMeta.setTimeElapsed(null);
                            } else {
                                // timeElapsed keeps its long range here as well. markedAsPlayed,
                                // read next, uses the nonzero-is-true mapping.
                                _tmpMeta.setTimeElapsed(_cursor.getLong(_cursorIndexOfTimeElapsed));
                            }
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
                            }
                            final Boolean _tmpMarkedAsPlayed;
                            if (_tmp == null) {
                                _tmpMarkedAsPlayed = null;
                            } else {
                                _tmpMarkedAsPlayed = _tmp != 0;
                            }
                            _tmpMeta.setMarkedAsPlayed(_tmpMarkedAsPlayed);
                            if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
                                _tmpMeta.setTotalDuration(null);
                            } else {
                                _tmpMeta.setTotalDuration(_cursor.getLong(_cursorIndexOfTotalDuration));
                            }
                            final Integer _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfContentCount)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getInt(_cursorIndexOfContentCount);
                            }
                            _tmpMeta.setContentCount(_tmp_1);
                            final Integer _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfState)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfState);
                            }
                            _tmpMeta.setState(_tmp_2);
                            final Integer _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getInt(_cursorIndexOfCuePointsCount);
                            }
                            _tmpMeta.setCuePointsCount(_tmp_3);
                            final Integer _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfShowCue)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getInt(_cursorIndexOfShowCue);
                            }
                            final Boolean _tmpShowCue;
                            if (_tmp_4 == null) {
                                _tmpShowCue = null;
                            } else {
                                _tmpShowCue = _tmp_4 != 0;
                            }
                            _tmpMeta.setShowCue(_tmpShowCue);
                            _tmpMeta.setAggregations(_tmpAggregations);
                        }
                        // The Content gets the id read at the top, and its remaining fields follow
                        // in column order. This order matches the setter order used in
                        // isDownloaded.
                        _result = new Content(_tmpId);
                        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                            _result.setCatalogId(null);
                        } else {
                            _result.setCatalogId(_cursor.getString(_cursorIndexOfCatalogId));
                        }
                        if (_cursor.isNull(_cursorIndexOfCatalogType)) {
                            _result.setCatalogType(null);
                        } else {
                            _result.setCatalogType(_cursor.getString(_cursorIndexOfCatalogType));
                        }
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _result.setCreatedAt(null);
                        } else {
                            _result.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                        }
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfDuration)) {
                            _result.setDuration(null);
                        } else {
                            // duration uses getLong here as well, so this reader and isDownloaded
                            // return identical values for the same row.
                            _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        }
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _result.setImage(null);
                        } else {
                            _result.setImage(_cursor.getString(_cursorIndexOfImage));
                        }
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfIsActive)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfIsActive);
                        }
                        final Boolean _tmpIsActive;
                        if (_tmp_5 == null) {
                            _tmpIsActive = null;
                        } else {
                            _tmpIsActive = _tmp_5 != 0;
                        }
                        // A NULL isActive column leaves the flag null rather than false, just as
                        // in isDownloaded.
                        _result.setActive(_tmpIsActive);
                        if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
                            _result.setPublishedAt(null);
                        } else {
                            _result.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                        }
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _result.setTitle(null);
                        } else {
                            _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _result.setType(null);
                        } else {
                            _result.setType(_cursor.getString(_cursorIndexOfType));
                        }
                        if (_cursor.isNull(_cursorIndexOfSource)) {
                            _result.setSource(null);
                        } else {
                            _result.setSource(_cursor.getString(_cursorIndexOfSource));
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _result.setUrl(null);
                        } else {
                            _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                        }
                        if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
                            _result.setCatalogTitle(null);
                        } else {
                            _result.setCatalogTitle(_cursor.getString(_cursorIndexOfCatalogTitle));
                        }
                        final Integer _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfContentNumber)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfContentNumber);
                        }
                        _result.setContentNumber(_tmp_6);
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfTags);
                        }
                        // Tags pass through the same Converters.INSTANCE.fromString as in the
                        // other readers, so every method returns tags in the same form.
                        _result.setTags(Converters.INSTANCE.fromString(_tmp_7));
                        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
                            _result.setHtmlDescription(null);
                        } else {
                            _result.setHtmlDescription(_cursor.getString(_cursorIndexOfHtmlDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfEntityType)) {
                            _result.setEntityType(null);
                        } else {
                            _result.setEntityType(_cursor.getString(_cursorIndexOfEntityType));
                        }
                        final Integer _tmp_8;
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _cursor.getInt(_cursorIndexOfPrice);
                        }
                        _result.setPrice(_tmp_8);
                        final Integer _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfIsPremium)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getInt(_cursorIndexOfIsPremium);
                        }
                        final Boolean _tmpIsPremium;
                        if (_tmp_9 == null) {
                            _tmpIsPremium = null;
                        } else {
                            _tmpIsPremium = _tmp_9 != 0;
                        }
                        // isPremium keeps the three-state mapping, so callers must treat null as a
                        // separate case from false.
                        _result.setPremium(_tmpIsPremium);
                        final Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfHasPurchased);
                        }
                        final Boolean _tmpHasPurchased;
                        if (_tmp_10 == null) {
                            _tmpHasPurchased = null;
                        } else {
                            _tmpHasPurchased = _tmp_10 != 0;
                        }
                        _result.setHasPurchased(_tmpHasPurchased);
                        final Integer _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloadable);
                        }
                        final Boolean _tmpIsDownloadable;
                        if (_tmp_11 == null) {
                            _tmpIsDownloadable = null;
                        } else {
                            _tmpIsDownloadable = _tmp_11 != 0;
                        }
                        _result.setDownloadable(_tmpIsDownloadable);
                        if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
                            _result.setEarlyAccessBenefits(null);
                        } else {
                            _result.setEarlyAccessBenefits(_cursor.getString(_cursorIndexOfEarlyAccessBenefits));
                        }
                        if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
                            _result.setEarlyAccessDescription(null);
                        } else {
                            _result.setEarlyAccessDescription(_cursor.getString(_cursorIndexOfEarlyAccessDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
                            _result.setEarlyAccessFinishDate(null);
                        } else {
                            _result.setEarlyAccessFinishDate(_cursor.getString(_cursorIndexOfEarlyAccessFinishDate));
                        }
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _result.setVideoUrl(null);
                        } else {
                            _result.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
                        }
                        final Integer _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfContentPreview)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getInt(_cursorIndexOfContentPreview);
                        }
                        final Boolean _tmpContentPreview;
                        if (_tmp_12 == null) {
                            _tmpContentPreview = null;
                        } else {
                            _tmpContentPreview = _tmp_12 != 0;
                        }
                        _result.setContentPreview(_tmpContentPreview);
                        if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
                            _result.setDownloadTime(null);
                        } else {
                            // downloadTime comes back as a long, or null when the column is NULL.
                            _result.setDownloadTime(_cursor.getLong(_cursorIndexOfDownloadTime));
                        }
                        if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
                            _result.setEntitySubType(null);
                        } else {
                            _result.setEntitySubType(_cursor.getString(_cursorIndexOfEntitySubType));
                        }
                        final Integer _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getInt(_cursorIndexOfDisplayAds);
                        }
                        final Boolean _tmpDisplayAds;
                        if (_tmp_13 == null) {
                            _tmpDisplayAds = null;
                        } else {
                            _tmpDisplayAds = _tmp_13 != 0;
                        }
                        _result.setDisplayAds(_tmpDisplayAds);
                        final Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
                        }
                        final Boolean _tmpIsVideoPremium;
                        if (_tmp_14 == null) {
                            _tmpIsVideoPremium = null;
                        } else {
                            _tmpIsVideoPremium = _tmp_14 != 0;
                        }
                        _result.setVideoPremium(_tmpIsVideoPremium);
                        final Integer _tmp_15;
                        if (_cursor.isNull(_cursorIndexOfShowVideo)) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _cursor.getInt(_cursorIndexOfShowVideo);
                        }
                        final Boolean _tmpShowVideo;
                        if (_tmp_15 == null) {
                            _tmpShowVideo = null;
                        } else {
                            _tmpShowVideo = _tmp_15 != 0;
                        }
                        _result.setShowVideo(_tmpShowVideo);
                        final Integer _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
                        }
                        final Boolean _tmpHasVideoAccess;
                        if (_tmp_16 == null) {
                            _tmpHasVideoAccess = null;
                        } else {
                            _tmpHasVideoAccess = _tmp_16 != 0;
                        }
                        _result.setHasVideoAccess(_tmpHasVideoAccess);
                        final Integer _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
                        }
                        final Boolean _tmpPrerollEnabled;
                        if (_tmp_17 == null) {
                            _tmpPrerollEnabled = null;
                        } else {
                            _tmpPrerollEnabled = _tmp_17 != 0;
                        }
                        _result.setPrerollEnabled(_tmpPrerollEnabled);
                        final Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
                        }
                        final Boolean _tmpMidrollEnabled;
                        if (_tmp_18 == null) {
                            _tmpMidrollEnabled = null;
                        } else {
                            _tmpMidrollEnabled = _tmp_18 != 0;
                        }
                        _result.setMidrollEnabled(_tmpMidrollEnabled);
                        final Integer _tmp_19;
                        if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
                        }
                        final Boolean _tmpDisplayAdsEnabled;
                        if (_tmp_19 == null) {
                            _tmpDisplayAdsEnabled = null;
                        } else {
                            _tmpDisplayAdsEnabled = _tmp_19 != 0;
                        }
                        _result.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
                        final Integer _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
                        }
                        final Boolean _tmpIsSubscriptionAvailable;
                        if (_tmp_20 == null) {
                            _tmpIsSubscriptionAvailable = null;
                        } else {
                            _tmpIsSubscriptionAvailable = _tmp_20 != 0;
                        }
                        _result.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
                        if (_cursor.isNull(_cursorIndexOfBadge)) {
                            _result.setBadge(null);
                        } else {
                            // badge is the last column set directly. The nested objects built at
                            // the top are attached just below.
                            _result.setBadge(_cursor.getString(_cursorIndexOfBadge));
                        }
                        // ImageMeta and Community are attached last. Each may be null
                        // independently of the Content's plain fields and of each other.
                        _result.setImageMeta(_tmpImageMeta);
                        _result.setMeta(_tmpMeta);
                    } else {
                        _result = null;
                    }
                    // The value goes back through CoroutinesRoom.execute to the continuation. It
                    // is null when the user has no rows or when range is 0.
                    return _result;
                } finally {
                    _cursor.close();
                    // The query object is released inside the Callable, so it stays bound until
                    // the read actually runs.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads the Content stored for a contentId from the first matching row, whatever user it
     * belongs to, or returns null when no user has that content. Rows for different users are
     * separate, so when several exist this returns whichever one SQLite yields first.
     */
    @Override
    public Content getDownloadedContent(String contentId) {
        // Only contentId filters the rows. With contentId null nothing matches, and the result is
        // null.
        final String _sql = "SELECT * FROM downloads WHERE contentId = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (contentId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contentId);
        }
        // The suspending-transaction guard runs after binding and before the query. Binding only
        // fills the pooled object and touches no database state.
        __db.assertNotSuspendingTransaction();
        // The cursor is read on the caller's thread without copying. Both the cursor and the query
        // object are freed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the 56 Content columns are resolved by name. userId and contentId stay in the
            // result but are not read.
            final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            final int _cursorIndexOfCatalogType = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogType");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCatalogTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogTitle");
            final int _cursorIndexOfContentNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contentNumber");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
            final int _cursorIndexOfHasPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPurchased");
            final int _cursorIndexOfIsDownloadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloadable");
            final int _cursorIndexOfEarlyAccessBenefits = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessBenefits");
            final int _cursorIndexOfEarlyAccessDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessDescription");
            final int _cursorIndexOfEarlyAccessFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "earlyAccessFinishDate");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfContentPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPreview");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
            final int _cursorIndexOfDisplayAds = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAds");
            final int _cursorIndexOfIsVideoPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoPremium");
            final int _cursorIndexOfShowVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "showVideo");
            final int _cursorIndexOfHasVideoAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVideoAccess");
            final int _cursorIndexOfPrerollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "prerollEnabled");
            final int _cursorIndexOfMidrollEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "midrollEnabled");
            final int _cursorIndexOfDisplayAdsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "displayAdsEnabled");
            final int _cursorIndexOfIsSubscriptionAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscriptionAvailable");
            final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
            final int _cursorIndexOfSize300 = CursorUtil.getColumnIndexOrThrow(_cursor, "size300");
            final int _cursorIndexOfSize500 = CursorUtil.getColumnIndexOrThrow(_cursor, "size500");
            final int _cursorIndexOfSize40 = CursorUtil.getColumnIndexOrThrow(_cursor, "size40");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
            final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
            final int _cursorIndexOfMarkedAsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "markedAsPlayed");
            final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
            final int _cursorIndexOfContentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCount");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfCuePointsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cuePointsCount");
            final int _cursorIndexOfShowCue = CursorUtil.getColumnIndexOrThrow(_cursor, "showCue");
            final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
            final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
            final int _cursorIndexOfDislikes = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikes");
            final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
            final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
            final int _cursorIndexOfListens = CursorUtil.getColumnIndexOrThrow(_cursor, "listens");
            final Content _result;
            // moveToFirst picks the first matching row. Any further rows for the same contentId
            // under other users are ignored.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final ImageMeta _tmpImageMeta;
                // An ImageMeta exists only when at least one of the four image columns holds a
                // value, the same rule as the other readers.
                if (_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal)) {
                    _tmpImageMeta = null;
                } else {
                    final String _tmpSize300;
                    if (_cursor.isNull(_cursorIndexOfSize300)) {
                        _tmpSize300 = null;
                    } else {
                        _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
                    }
                    final String _tmpSize500;
                    if (_cursor.isNull(_cursorIndexOfSize500)) {
                        _tmpSize500 = null;
                    } else {
                        _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
                    }
                    final String _tmpSize40;
                    if (_cursor.isNull(_cursorIndexOfSize40)) {
                        _tmpSize40 = null;
                    } else {
                        _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
                    }
                    final String _tmpOriginal;
                    if (_cursor.isNull(_cursorIndexOfOriginal)) {
                        _tmpOriginal = null;
                    } else {
                        _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
                    }
                    _tmpImageMeta = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
                }
                final Community _tmpMeta;
                // If all fourteen Community and Aggregations columns are NULL, the Content gets a
                // null meta. Otherwise a Community is built even when only counts are present.
                if (_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                    _tmpMeta = null;
                } else {
                    final Aggregations _tmpAggregations;
                    // A Community can still carry a null Aggregations when the six count columns
                    // are all NULL.
                    if (_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                        _tmpAggregations = null;
                    } else {
                        _tmpAggregations = new Aggregations();
                        if (_cursor.isNull(_cursorIndexOfListeningTime)) {
                            _tmpAggregations.setListeningTime(null);
                        } else {
                            _tmpAggregations.setListeningTime(_cursor.getInt(_cursorIndexOfListeningTime));
                        }
                        if (_cursor.isNull(_cursorIndexOfComments)) {
                            _tmpAggregations.setComments(null);
                        } else {
                            _tmpAggregations.setComments(_cursor.getInt(_cursorIndexOfComments));
                        }
                        if (_cursor.isNull(_cursorIndexOfDislikes)) {
                            _tmpAggregations.setDislikes(null);
                        } else {
                            _tmpAggregations.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
                        }
                        if (_cursor.isNull(_cursorIndexOfFollowers)) {
                            _tmpAggregations.setFollowers(null);
                        } else {
                            _tmpAggregations.setFollowers(_cursor.getInt(_cursorIndexOfFollowers));
                        }
                        if (_cursor.isNull(_cursorIndexOfLikes)) {
                            _tmpAggregations.setLikes(null);
                        } else {
                            _tmpAggregations.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                        }
                        if (_cursor.isNull(_cursorIndexOfListens)) {
                            _tmpAggregations.setListens(null);
                        } else {
                            _tmpAggregations.setListens(_cursor.getInt(_cursorIndexOfListens));
                        }
                    }
                    // Community fields are filled from the same columns and with the same
                    // conversions as in isDownloaded.
                    _tmpMeta = new Community();
                    if (_cursor.isNull(_cursorIndexOfEntityId)) {
                        _tmpMeta.setEntityId(null);
                    } else {
                        _tmpMeta.setEntityId(_cursor.getString(_cursorIndexOfEntityId));
                    }
                    if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
                        _tmpMeta.setTimeElapsed(null);
                    } else {
                        _tmpMeta.setTimeElapsed(_cursor.getLong(_cursorIndexOfTimeElapsed));
                    }
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
                    }
                    final Boolean _tmpMarkedAsPlayed;
                    if (_tmp == null) {
                        _tmpMarkedAsPlayed = null;
                    } else {
                        _tmpMarkedAsPlayed = _tmp != 0;
                    }
                    _tmpMeta.setMarkedAsPlayed(_tmpMarkedAsPlayed);
                    if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
                        _tmpMeta.setTotalDuration(null);
                    } else {
                        _tmpMeta.setTotalDuration(_cursor.getLong(_cursorIndexOfTotalDuration));
                    }
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfContentCount)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfContentCount);
                    }
                    _tmpMeta.setContentCount(_tmp_1);
                    final Integer _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfState)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
                    }
                    _tmpMeta.setState(_tmp_2);
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfCuePointsCount);
                    }
                    _tmpMeta.setCuePointsCount(_tmp_3);
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfShowCue)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShowCue);
                    }
                    final Boolean _tmpShowCue;
                    if (_tmp_4 == null) {
                        _tmpShowCue = null;
                    } else {
                        _tmpShowCue = _tmp_4 != 0;
                    }
                    _tmpMeta.setShowCue(_tmpShowCue);
                    _tmpMeta.setAggregations(_tmpAggregations);
                }
                // A non-null Content is built for any matched row. Unlike isDownloaded there is no
                // all-NULL check, so a row written without Content returns a Content whose fields
                // are all null.
                _result = new Content(_tmpId);
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _result.setCatalogId(null);
                } else {
                    _result.setCatalogId(_cursor.getString(_cursorIndexOfCatalogId));
                }
                if (_cursor.isNull(_cursorIndexOfCatalogType)) {
                    _result.setCatalogType(null);
                } else {
                    _result.setCatalogType(_cursor.getString(_cursorIndexOfCatalogType));
                }
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _result.setCreatedAt(null);
                } else {
                    _result.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _result.setDescription(null);
                } else {
                    _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _result.setDuration(null);
                } else {
                    // duration returns through getLong, matching how it was bound.
                    _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _result.setImage(null);
                } else {
                    _result.setImage(_cursor.getString(_cursorIndexOfImage));
                }
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final Boolean _tmpIsActive;
                if (_tmp_5 == null) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _tmp_5 != 0;
                }
                // The flag stays null when the column is NULL, and is true for any nonzero value.
                _result.setActive(_tmpIsActive);
                if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
                    _result.setPublishedAt(null);
                } else {
                    _result.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.setTitle(null);
                } else {
                    _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _result.setType(null);
                } else {
                    _result.setType(_cursor.getString(_cursorIndexOfType));
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _result.setSource(null);
                } else {
                    _result.setSource(_cursor.getString(_cursorIndexOfSource));
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.setUrl(null);
                } else {
                    _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                }
                if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
                    _result.setCatalogTitle(null);
                } else {
                    _result.setCatalogTitle(_cursor.getString(_cursorIndexOfCatalogTitle));
                }
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfContentNumber)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfContentNumber);
                }
                _result.setContentNumber(_tmp_6);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfTags);
                }
                // tags are restored through Converters.INSTANCE.fromString, the same path the
                // other readers use.
                _result.setTags(Converters.INSTANCE.fromString(_tmp_7));
                if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
                    _result.setHtmlDescription(null);
                } else {
                    _result.setHtmlDescription(_cursor.getString(_cursorIndexOfHtmlDescription));
                }
                if (_cursor.isNull(_cursorIndexOfEntityType)) {
                    _result.setEntityType(null);
                } else {
                    _result.setEntityType(_cursor.getString(_cursorIndexOfEntityType));
                }
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmp_8);
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfIsPremium)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfIsPremium);
                }
                final Boolean _tmpIsPremium;
                if (_tmp_9 == null) {
                    _tmpIsPremium = null;
                } else {
                    _tmpIsPremium = _tmp_9 != 0;
                }
                // isPremium is set from the decoded three-state value. hasPurchased and
                // isDownloadable follow with the same mapping.
                _result.setPremium(_tmpIsPremium);
                final Integer _tmp_10;
                if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getInt(_cursorIndexOfHasPurchased);
                }
                final Boolean _tmpHasPurchased;
                if (_tmp_10 == null) {
                    _tmpHasPurchased = null;
                } else {
                    _tmpHasPurchased = _tmp_10 != 0;
                }
                _result.setHasPurchased(_tmpHasPurchased);
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloadable);
                }
                final Boolean _tmpIsDownloadable;
                if (_tmp_11 == null) {
                    _tmpIsDownloadable = null;
                } else {
                    _tmpIsDownloadable = _tmp_11 != 0;
                }
                _result.setDownloadable(_tmpIsDownloadable);
                if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
                    _result.setEarlyAccessBenefits(null);
                } else {
                    _result.setEarlyAccessBenefits(_cursor.getString(_cursorIndexOfEarlyAccessBenefits));
                }
                if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
                    _result.setEarlyAccessDescription(null);
                } else {
                    _result.setEarlyAccessDescription(_cursor.getString(_cursorIndexOfEarlyAccessDescription));
                }
                if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
                    _result.setEarlyAccessFinishDate(null);
                } else {
                    _result.setEarlyAccessFinishDate(_cursor.getString(_cursorIndexOfEarlyAccessFinishDate));
                }
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                    _result.setVideoUrl(null);
                } else {
                    _result.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
                }
                final Integer _tmp_12;
                if (_cursor.isNull(_cursorIndexOfContentPreview)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getInt(_cursorIndexOfContentPreview);
                }
                final Boolean _tmpContentPreview;
                if (_tmp_12 == null) {
                    _tmpContentPreview = null;
                } else {
                    _tmpContentPreview = _tmp_12 != 0;
                }
                _result.setContentPreview(_tmpContentPreview);
                if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
                    _result.setDownloadTime(null);
                } else {
                    // downloadTime is kept as a long value, or null when the column is NULL.
                    _result.setDownloadTime(_cursor.getLong(_cursorIndexOfDownloadTime));
                }
                if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
                    _result.setEntitySubType(null);
                } else {
                    _result.setEntitySubType(_cursor.getString(_cursorIndexOfEntitySubType));
                }
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfDisplayAds);
                }
                final Boolean _tmpDisplayAds;
                if (_tmp_13 == null) {
                    _tmpDisplayAds = null;
                } else {
                    _tmpDisplayAds = _tmp_13 != 0;
                }
                _result.setDisplayAds(_tmpDisplayAds);
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
                }
                final Boolean _tmpIsVideoPremium;
                if (_tmp_14 == null) {
                    _tmpIsVideoPremium = null;
                } else {
                    _tmpIsVideoPremium = _tmp_14 != 0;
                }
                _result.setVideoPremium(_tmpIsVideoPremium);
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfShowVideo)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfShowVideo);
                }
                final Boolean _tmpShowVideo;
                if (_tmp_15 == null) {
                    _tmpShowVideo = null;
                } else {
                    _tmpShowVideo = _tmp_15 != 0;
                }
                _result.setShowVideo(_tmpShowVideo);
                final Integer _tmp_16;
                if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
                }
                final Boolean _tmpHasVideoAccess;
                if (_tmp_16 == null) {
                    _tmpHasVideoAccess = null;
                } else {
                    _tmpHasVideoAccess = _tmp_16 != 0;
                }
                _result.setHasVideoAccess(_tmpHasVideoAccess);
                final Integer _tmp_17;
                if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
                }
                final Boolean _tmpPrerollEnabled;
                if (_tmp_17 == null) {
                    _tmpPrerollEnabled = null;
                } else {
                    _tmpPrerollEnabled = _tmp_17 != 0;
                }
                _result.setPrerollEnabled(_tmpPrerollEnabled);
                final Integer _tmp_18;
                if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
                }
                final Boolean _tmpMidrollEnabled;
                if (_tmp_18 == null) {
                    _tmpMidrollEnabled = null;
                } else {
                    _tmpMidrollEnabled = _tmp_18 != 0;
                }
                _result.setMidrollEnabled(_tmpMidrollEnabled);
                final Integer _tmp_19;
                if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
                }
                final Boolean _tmpDisplayAdsEnabled;
                if (_tmp_19 == null) {
                    _tmpDisplayAdsEnabled = null;
                } else {
                    _tmpDisplayAdsEnabled = _tmp_19 != 0;
                }
                _result.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
                }
                final Boolean _tmpIsSubscriptionAvailable;
                if (_tmp_20 == null) {
                    _tmpIsSubscriptionAvailable = null;
                } else {
                    _tmpIsSubscriptionAvailable = _tmp_20 != 0;
                }
                _result.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
                if (_cursor.isNull(_cursorIndexOfBadge)) {
                    _result.setBadge(null);
                } else {
                    // badge is the last plain field. After it the nested ImageMeta and Community
                    // are attached.
                    _result.setBadge(_cursor.getString(_cursorIndexOfBadge));
                }
                _result.setImageMeta(_tmpImageMeta);
                _result.setMeta(_tmpMeta);
            } else {
                _result = null;
            }
            // The result is null when no row matched, and otherwise it is the Content from the
            // first row.
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even if reading a column threw, so
            // the pooled query is always returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns this user's downloaded Contents whose contentId is in the given list, one per
     * matching row, with the inner query sorting by downloadTime newest first. An id with no row
     * is simply absent from the result, never a null entry. Duplicate ids in the list do not
     * duplicate rows, because IN only tests membership.
     */
    @Override
    public List<Content> getDownloadedContents(List<String> contentIds, String userId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The outer SELECT names 56 columns explicitly and leaves out userId and contentId. Their
        // positions are therefore fixed at 0 to 55 and need no lookup by name. The inner SELECT *
        // does the filtering and the sorting.
        _stringBuilder.append("SELECT `catalogId`, `catalogType`, `createdAt`, `description`, `duration`, `id`, `image`, `isActive`, `publishedAt`, `title`, `type`, `source`, `url`, `catalogTitle`, `contentNumber`, `tags`, `htmlDescription`, `entityType`, `price`, `isPremium`, `hasPurchased`, `isDownloadable`, `earlyAccessBenefits`, `earlyAccessDescription`, `earlyAccessFinishDate`, `videoUrl`, `contentPreview`, `downloadTime`, `entitySubType`, `displayAds`, `isVideoPremium`, `showVideo`, `hasVideoAccess`, `prerollEnabled`, `midrollEnabled`, `displayAdsEnabled`, `isSubscriptionAvailable`, `badge`, `size300`, `size500`, `size40`, `original`, `entityId`, `timeElapsed`, `markedAsPlayed`, `totalDuration`, `contentCount`, `state`, `cuePointsCount`, `showCue`, `listeningTime`, `comments`, `dislikes`, `followers`, `likes`, `listens` FROM (SELECT * FROM downloads WHERE userId = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND contentId IN (");
        // contentIds must not be null, since both size() here and the loop below dereference it.
        // The count taken here decides both the number of placeholders and the number of
        // arguments.
        final int _inputSize = contentIds.size();
        // Writes one comma-separated ? per id. Example: three ids give IN (?,?,?). With zero ids
        // the list is IN (), which SQLite accepts and which matches no row, so the method returns
        // an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The sort sits in the subquery, and the outer query adds no ORDER BY of its own. The
        // closing parenthesis ends the subquery that began after FROM.
        _stringBuilder.append(") order by downloadTime DESC)");
        final String _sql = _stringBuilder.toString();
        // One argument for userId plus one per id. Example: three ids give 4 arguments, with
        // userId at index 1 and the ids at 2, 3 and 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // userId always takes index 1, ahead of the ids, because its placeholder comes first in
        // the SQL text.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // Ids bind in list order starting at index 2. A null id binds NULL, which IN never
        // matches, so it adds no row.
        for (String _item : contentIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The suspending-transaction guard runs after all arguments are bound and before the query
        // runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These fixed indexes must follow the outer SELECT list exactly. Reordering that list
            // without updating these values would read every field from the wrong column, with no
            // error.
            final int _cursorIndexOfCatalogId = 0;
            final int _cursorIndexOfCatalogType = 1;
            final int _cursorIndexOfCreatedAt = 2;
            final int _cursorIndexOfDescription = 3;
            final int _cursorIndexOfDuration = 4;
            // id sits at index 5 in the explicit list, after catalogId, catalogType, createdAt,
            // description and duration. Each Content's constructor argument is read from this
            // position.
            final int _cursorIndexOfId = 5;
            final int _cursorIndexOfImage = 6;
            final int _cursorIndexOfIsActive = 7;
            final int _cursorIndexOfPublishedAt = 8;
            final int _cursorIndexOfTitle = 9;
            final int _cursorIndexOfType = 10;
            final int _cursorIndexOfSource = 11;
            final int _cursorIndexOfUrl = 12;
            final int _cursorIndexOfCatalogTitle = 13;
            final int _cursorIndexOfContentNumber = 14;
            final int _cursorIndexOfTags = 15;
            final int _cursorIndexOfHtmlDescription = 16;
            final int _cursorIndexOfEntityType = 17;
            final int _cursorIndexOfPrice = 18;
            final int _cursorIndexOfIsPremium = 19;
            final int _cursorIndexOfHasPurchased = 20;
            final int _cursorIndexOfIsDownloadable = 21;
            final int _cursorIndexOfEarlyAccessBenefits = 22;
            final int _cursorIndexOfEarlyAccessDescription = 23;
            final int _cursorIndexOfEarlyAccessFinishDate = 24;
            final int _cursorIndexOfVideoUrl = 25;
            final int _cursorIndexOfContentPreview = 26;
            final int _cursorIndexOfDownloadTime = 27;
            final int _cursorIndexOfEntitySubType = 28;
            final int _cursorIndexOfDisplayAds = 29;
            final int _cursorIndexOfIsVideoPremium = 30;
            final int _cursorIndexOfShowVideo = 31;
            final int _cursorIndexOfHasVideoAccess = 32;
            final int _cursorIndexOfPrerollEnabled = 33;
            final int _cursorIndexOfMidrollEnabled = 34;
            final int _cursorIndexOfDisplayAdsEnabled = 35;
            final int _cursorIndexOfIsSubscriptionAvailable = 36;
            final int _cursorIndexOfBadge = 37;
            // The four image columns occupy indexes 38 to 41, the Community columns 42 to 49 and
            // the Aggregations counts 50 to 55. This mirrors the insert positions shifted down by
            // three.
            final int _cursorIndexOfSize300 = 38;
            final int _cursorIndexOfSize500 = 39;
            final int _cursorIndexOfSize40 = 40;
            final int _cursorIndexOfOriginal = 41;
            final int _cursorIndexOfEntityId = 42;
            final int _cursorIndexOfTimeElapsed = 43;
            final int _cursorIndexOfMarkedAsPlayed = 44;
            final int _cursorIndexOfTotalDuration = 45;
            final int _cursorIndexOfContentCount = 46;
            final int _cursorIndexOfState = 47;
            final int _cursorIndexOfCuePointsCount = 48;
            final int _cursorIndexOfShowCue = 49;
            final int _cursorIndexOfListeningTime = 50;
            final int _cursorIndexOfComments = 51;
            final int _cursorIndexOfDislikes = 52;
            final int _cursorIndexOfFollowers = 53;
            final int _cursorIndexOfLikes = 54;
            final int _cursorIndexOfListens = 55;
            // Capacity is set from the row count, so the list does not need to grow while it is
            // being filled.
            final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
            // moveToNext, starting from before the first row, visits every row once. An empty
            // cursor leaves the list empty rather than returning null.
            while(_cursor.moveToNext()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final ImageMeta _tmpImageMeta;
                // Each row gets its own ImageMeta decision. A row whose four image columns are all
                // NULL contributes a Content with a null ImageMeta.
                if (_cursor.isNull(_cursorIndexOfSize300) && _cursor.isNull(_cursorIndexOfSize500) && _cursor.isNull(_cursorIndexOfSize40) && _cursor.isNull(_cursorIndexOfOriginal)) {
                    _tmpImageMeta = null;
                } else {
                    final String _tmpSize300;
                    if (_cursor.isNull(_cursorIndexOfSize300)) {
                        _tmpSize300 = null;
                    } else {
                        _tmpSize300 = _cursor.getString(_cursorIndexOfSize300);
                    }
                    final String _tmpSize500;
                    if (_cursor.isNull(_cursorIndexOfSize500)) {
                        _tmpSize500 = null;
                    } else {
                        _tmpSize500 = _cursor.getString(_cursorIndexOfSize500);
                    }
                    final String _tmpSize40;
                    if (_cursor.isNull(_cursorIndexOfSize40)) {
                        _tmpSize40 = null;
                    } else {
                        _tmpSize40 = _cursor.getString(_cursorIndexOfSize40);
                    }
                    final String _tmpOriginal;
                    if (_cursor.isNull(_cursorIndexOfOriginal)) {
                        _tmpOriginal = null;
                    } else {
                        _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
                    }
                    _tmpImageMeta = new ImageMeta(_tmpSize300,_tmpSize500,_tmpSize40,_tmpOriginal);
                }
                final Community _tmpMeta;
                // The fourteen-column test is repeated for every row, so within one result some
                // Contents can carry a Community while others carry null.
                if (_cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfTimeElapsed) && _cursor.isNull(_cursorIndexOfMarkedAsPlayed) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfContentCount) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfCuePointsCount) && _cursor.isNull(_cursorIndexOfShowCue) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                    _tmpMeta = null;
                } else {
                    final Aggregations _tmpAggregations;
                    // Aggregations is decided per row from its six count columns, and left null
                    // when all are NULL.
                    if (_cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfComments) && _cursor.isNull(_cursorIndexOfDislikes) && _cursor.isNull(_cursorIndexOfFollowers) && _cursor.isNull(_cursorIndexOfLikes) && _cursor.isNull(_cursorIndexOfListens)) {
                        _tmpAggregations = null;
                    } else {
                        _tmpAggregations = new Aggregations();
                        if (_cursor.isNull(_cursorIndexOfListeningTime)) {
                            _tmpAggregations.setListeningTime(null);
                        } else {
                            _tmpAggregations.setListeningTime(_cursor.getInt(_cursorIndexOfListeningTime));
                        }
                        if (_cursor.isNull(_cursorIndexOfComments)) {
                            _tmpAggregations.setComments(null);
                        } else {
                            _tmpAggregations.setComments(_cursor.getInt(_cursorIndexOfComments));
                        }
                        if (_cursor.isNull(_cursorIndexOfDislikes)) {
                            _tmpAggregations.setDislikes(null);
                        } else {
                            _tmpAggregations.setDislikes(_cursor.getInt(_cursorIndexOfDislikes));
                        }
                        if (_cursor.isNull(_cursorIndexOfFollowers)) {
                            _tmpAggregations.setFollowers(null);
                        } else {
                            _tmpAggregations.setFollowers(_cursor.getInt(_cursorIndexOfFollowers));
                        }
                        if (_cursor.isNull(_cursorIndexOfLikes)) {
                            _tmpAggregations.setLikes(null);
                        } else {
                            _tmpAggregations.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                        }
                        if (_cursor.isNull(_cursorIndexOfListens)) {
                            _tmpAggregations.setListens(null);
                        } else {
                            _tmpAggregations.setListens(_cursor.getInt(_cursorIndexOfListens));
                        }
                    }
                    // A new Community is created for each row, so no two Contents in the list
                    // share a nested object.
                    _tmpMeta = new Community();
                    if (_cursor.isNull(_cursorIndexOfEntityId)) {
                        _tmpMeta.setEntityId(null);
                    } else {
                        _tmpMeta.setEntityId(_cursor.getString(_cursorIndexOfEntityId));
                    }
                    if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
                        _tmpMeta.setTimeElapsed(null);
                    } else {
                        _tmpMeta.setTimeElapsed(_cursor.getLong(_cursorIndexOfTimeElapsed));
                    }
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfMarkedAsPlayed)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getInt(_cursorIndexOfMarkedAsPlayed);
                    }
                    final Boolean _tmpMarkedAsPlayed;
                    if (_tmp == null) {
                        _tmpMarkedAsPlayed = null;
                    } else {
                        _tmpMarkedAsPlayed = _tmp != 0;
                    }
                    _tmpMeta.setMarkedAsPlayed(_tmpMarkedAsPlayed);
                    if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
                        _tmpMeta.setTotalDuration(null);
                    } else {
                        _tmpMeta.setTotalDuration(_cursor.getLong(_cursorIndexOfTotalDuration));
                    }
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfContentCount)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfContentCount);
                    }
                    _tmpMeta.setContentCount(_tmp_1);
                    final Integer _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfState)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
                    }
                    _tmpMeta.setState(_tmp_2);
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfCuePointsCount)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfCuePointsCount);
                    }
                    _tmpMeta.setCuePointsCount(_tmp_3);
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfShowCue)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShowCue);
                    }
                    final Boolean _tmpShowCue;
                    if (_tmp_4 == null) {
                        _tmpShowCue = null;
                    } else {
                        _tmpShowCue = _tmp_4 != 0;
                    }
                    _tmpMeta.setShowCue(_tmpShowCue);
                    _tmpMeta.setAggregations(_tmpAggregations);
                }
                // Each row becomes a new Content built from the id at index 5. Its remaining
                // fields are set in the order of the explicit column list.
                final Content _item_1 = new Content(_tmpId);
                if (_cursor.isNull(_cursorIndexOfCatalogId)) {
                    _item_1.setCatalogId(null);
                } else {
                    _item_1.setCatalogId(_cursor.getString(_cursorIndexOfCatalogId));
                }
                if (_cursor.isNull(_cursorIndexOfCatalogType)) {
                    _item_1.setCatalogType(null);
                } else {
                    _item_1.setCatalogType(_cursor.getString(_cursorIndexOfCatalogType));
                }
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _item_1.setCreatedAt(null);
                } else {
                    _item_1.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item_1.setDescription(null);
                } else {
                    _item_1.setDescription(_cursor.getString(_cursorIndexOfDescription));
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _item_1.setDuration(null);
                } else {
                    // duration is read with getLong at index 4, keeping its long range as in the
                    // single-row readers.
                    _item_1.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item_1.setImage(null);
                } else {
                    _item_1.setImage(_cursor.getString(_cursorIndexOfImage));
                }
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final Boolean _tmpIsActive;
                if (_tmp_5 == null) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _tmp_5 != 0;
                }
                _item_1.setActive(_tmpIsActive);
                if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
                    _item_1.setPublishedAt(null);
                } else {
                    _item_1.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item_1.setTitle(null);
                } else {
                    _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item_1.setType(null);
                } else {
                    _item_1.setType(_cursor.getString(_cursorIndexOfType));
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _item_1.setSource(null);
                } else {
                    _item_1.setSource(_cursor.getString(_cursorIndexOfSource));
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item_1.setUrl(null);
                } else {
                    _item_1.setUrl(_cursor.getString(_cursorIndexOfUrl));
                }
                if (_cursor.isNull(_cursorIndexOfCatalogTitle)) {
                    _item_1.setCatalogTitle(null);
                } else {
                    _item_1.setCatalogTitle(_cursor.getString(_cursorIndexOfCatalogTitle));
                }
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfContentNumber)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfContentNumber);
                }
                _item_1.setContentNumber(_tmp_6);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfTags);
                }
                // tags are restored per row through Converters.INSTANCE.fromString. A NULL tags
                // column passes null to the converter.
                _item_1.setTags(Converters.INSTANCE.fromString(_tmp_7));
                if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
                    _item_1.setHtmlDescription(null);
                } else {
                    _item_1.setHtmlDescription(_cursor.getString(_cursorIndexOfHtmlDescription));
                }
                if (_cursor.isNull(_cursorIndexOfEntityType)) {
                    _item_1.setEntityType(null);
                } else {
                    _item_1.setEntityType(_cursor.getString(_cursorIndexOfEntityType));
                }
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfPrice);
                }
                _item_1.setPrice(_tmp_8);
                final Integer _tmp_9;
                if (_cursor.isNull(_cursorIndexOfIsPremium)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getInt(_cursorIndexOfIsPremium);
                }
                final Boolean _tmpIsPremium;
                if (_tmp_9 == null) {
                    _tmpIsPremium = null;
                } else {
                    _tmpIsPremium = _tmp_9 != 0;
                }
                _item_1.setPremium(_tmpIsPremium);
                final Integer _tmp_10;
                if (_cursor.isNull(_cursorIndexOfHasPurchased)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getInt(_cursorIndexOfHasPurchased);
                }
                final Boolean _tmpHasPurchased;
                if (_tmp_10 == null) {
                    _tmpHasPurchased = null;
                } else {
                    _tmpHasPurchased = _tmp_10 != 0;
                }
                _item_1.setHasPurchased(_tmpHasPurchased);
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfIsDownloadable)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloadable);
                }
                final Boolean _tmpIsDownloadable;
                if (_tmp_11 == null) {
                    _tmpIsDownloadable = null;
                } else {
                    _tmpIsDownloadable = _tmp_11 != 0;
                }
                _item_1.setDownloadable(_tmpIsDownloadable);
                if (_cursor.isNull(_cursorIndexOfEarlyAccessBenefits)) {
                    _item_1.setEarlyAccessBenefits(null);
                } else {
                    _item_1.setEarlyAccessBenefits(_cursor.getString(_cursorIndexOfEarlyAccessBenefits));
                }
                if (_cursor.isNull(_cursorIndexOfEarlyAccessDescription)) {
                    _item_1.setEarlyAccessDescription(null);
                } else {
                    _item_1.setEarlyAccessDescription(_cursor.getString(_cursorIndexOfEarlyAccessDescription));
                }
                if (_cursor.isNull(_cursorIndexOfEarlyAccessFinishDate)) {
                    _item_1.setEarlyAccessFinishDate(null);
                } else {
                    _item_1.setEarlyAccessFinishDate(_cursor.getString(_cursorIndexOfEarlyAccessFinishDate));
                }
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                    _item_1.setVideoUrl(null);
                } else {
                    _item_1.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
                }
                final Integer _tmp_12;
                if (_cursor.isNull(_cursorIndexOfContentPreview)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getInt(_cursorIndexOfContentPreview);
                }
                final Boolean _tmpContentPreview;
                if (_tmp_12 == null) {
                    _tmpContentPreview = null;
                } else {
                    _tmpContentPreview = _tmp_12 != 0;
                }
                _item_1.setContentPreview(_tmpContentPreview);
                if (_cursor.isNull(_cursorIndexOfDownloadTime)) {
                    _item_1.setDownloadTime(null);
                } else {
                    // downloadTime, at index 27, is the value the inner query sorted on. It is
                    // read back as a long or as null.
                    _item_1.setDownloadTime(_cursor.getLong(_cursorIndexOfDownloadTime));
                }
                if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
                    _item_1.setEntitySubType(null);
                } else {
                    _item_1.setEntitySubType(_cursor.getString(_cursorIndexOfEntitySubType));
                }
                final Integer _tmp_13;
                if (_cursor.isNull(_cursorIndexOfDisplayAds)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getInt(_cursorIndexOfDisplayAds);
                }
                final Boolean _tmpDisplayAds;
                if (_tmp_13 == null) {
                    _tmpDisplayAds = null;
                } else {
                    _tmpDisplayAds = _tmp_13 != 0;
                }
                _item_1.setDisplayAds(_tmpDisplayAds);
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfIsVideoPremium)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfIsVideoPremium);
                }
                final Boolean _tmpIsVideoPremium;
                if (_tmp_14 == null) {
                    _tmpIsVideoPremium = null;
                } else {
                    _tmpIsVideoPremium = _tmp_14 != 0;
                }
                _item_1.setVideoPremium(_tmpIsVideoPremium);
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfShowVideo)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfShowVideo);
                }
                final Boolean _tmpShowVideo;
                if (_tmp_15 == null) {
                    _tmpShowVideo = null;
                } else {
                    _tmpShowVideo = _tmp_15 != 0;
                }
                _item_1.setShowVideo(_tmpShowVideo);
                final Integer _tmp_16;
                if (_cursor.isNull(_cursorIndexOfHasVideoAccess)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getInt(_cursorIndexOfHasVideoAccess);
                }
                final Boolean _tmpHasVideoAccess;
                if (_tmp_16 == null) {
                    _tmpHasVideoAccess = null;
                } else {
                    _tmpHasVideoAccess = _tmp_16 != 0;
                }
                _item_1.setHasVideoAccess(_tmpHasVideoAccess);
                final Integer _tmp_17;
                if (_cursor.isNull(_cursorIndexOfPrerollEnabled)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getInt(_cursorIndexOfPrerollEnabled);
                }
                final Boolean _tmpPrerollEnabled;
                if (_tmp_17 == null) {
                    _tmpPrerollEnabled = null;
                } else {
                    _tmpPrerollEnabled = _tmp_17 != 0;
                }
                _item_1.setPrerollEnabled(_tmpPrerollEnabled);
                final Integer _tmp_18;
                if (_cursor.isNull(_cursorIndexOfMidrollEnabled)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getInt(_cursorIndexOfMidrollEnabled);
                }
                final Boolean _tmpMidrollEnabled;
                if (_tmp_18 == null) {
                    _tmpMidrollEnabled = null;
                } else {
                    _tmpMidrollEnabled = _tmp_18 != 0;
                }
                _item_1.setMidrollEnabled(_tmpMidrollEnabled);
                final Integer _tmp_19;
                if (_cursor.isNull(_cursorIndexOfDisplayAdsEnabled)) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _cursor.getInt(_cursorIndexOfDisplayAdsEnabled);
                }
                final Boolean _tmpDisplayAdsEnabled;
                if (_tmp_19 == null) {
                    _tmpDisplayAdsEnabled = null;
                } else {
                    _tmpDisplayAdsEnabled = _tmp_19 != 0;
                }
                _item_1.setDisplayAdsEnabled(_tmpDisplayAdsEnabled);
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfIsSubscriptionAvailable)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfIsSubscriptionAvailable);
                }
                final Boolean _tmpIsSubscriptionAvailable;
                if (_tmp_20 == null) {
                    _tmpIsSubscriptionAvailable = null;
                } else {
                    _tmpIsSubscriptionAvailable = _tmp_20 != 0;
                }
                _item_1.setSubscriptionAvailable(_tmpIsSubscriptionAvailable);
                if (_cursor.isNull(_cursorIndexOfBadge)) {
                    _item_1.setBadge(null);
                } else {
                    _item_1.setBadge(_cursor.getString(_cursorIndexOfBadge));
                }
                // The nested ImageMeta and Community are attached after all plain fields, just as
                // in the single-row readers.
                _item_1.setImageMeta(_tmpImageMeta);
                _item_1.setMeta(_tmpMeta);
                // Rows are appended in the order the cursor returns them, which is the order the
                // outer query yields.
                _result.add(_item_1);
            }
            // The returned list is never null. It holds zero or more Contents, one per matching
            // row.
            return _result;
        } finally {
            // The cursor is closed and the query object released even if building a row threw, so
            // the pooled query always returns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports no type converters that must be supplied to the database from outside. Converters is
     * reached directly through its INSTANCE wherever this class needs it.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
