/*
 * Awards achievement badges from reading progress stored locally. getBadgeList gives the fixed
 * badge catalogue, and the number in each badge id matches its position there; for example, badge4
 * is the 25-book entry at index 4. setBadges reads the held badges, the read books and the visited
 * pages from Hawk, then appends any newly earned ids. It writes the result back to Hawk and to
 * Zalrevel.achievedBadges. The series badges look up each read book in Zalrevel.booksRepository,
 * so a series can only count as complete for books present there when setBadges runs.
 */
package com.zalrevel.mobil.common.utils

import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.models.Badge
import com.zalrevel.mobil.models.BookReadLocal
import com.orhanobut.hawk.Hawk

object BadgeHelper {

    /**
     * Builds a new list on each call. Each entry takes a drawable and three strings: a title, the
     * goal shown before the badge is earned, and the message shown after. The first entry has an
     * empty goal.
     */
    fun getBadgeList(): ArrayList<Badge> {

        return arrayListOf<Badge>().apply {
            add(Badge(R.drawable.ic_badge_first_login, "Hoş geldin gezgin!", "", "Zalrevel'a ilk defa giriş yaptın!"))
            add(Badge(R.drawable.ic_badge_visited_all_page, "Zalrevel Kâşifi!", "Zalrevel'un tüm sayfalarını dolaş!", "Zalrevel'un tüm sayfalarını dolaştın!"))
            add(Badge(R.drawable.ic_badge_read_first_book, "Harika başlangıç!", "İlk kitabını oku!", "İlk kitabını okudun!"))
            add(Badge(R.drawable.ic_badge_read_4_books, "Çılgın Okuyucu!", "Kitap serilerinden birini tamamla!", "Kitap serilerinden birini tamamladın!"))
            add(Badge(R.drawable.ic_badge_read_25_books, "Çaylak Okur!", "Çaylak Okur rozetini kazanmak için 25 kitap oku!", "Tebrikler! 25 kitap okudun!"))
            add(Badge(R.drawable.ic_badge_read_50_books, "Usta Okur!", "Usta Okur rozetini kazanmak için 50 kitap oku!", "Tebrikler! 50 kitap okudun!"))
            add(Badge(R.drawable.ic_badge_read_75_books, "Bilgin Okur!", "Bilgin Okur rozetini kazanmak için 75 kitap oku!", "Tebrikler! 75 kitap okudun!"))
            add(Badge(R.drawable.ic_badge_completed_book_series, "Kitap Kurdu!", "Kitap Kurdu rozetini kazanmak için en az 10 kitap serisi tamamla!", "Tebrikler! 10 kitap serisi tamamladın!"))
            add(Badge(R.drawable.ic_badge_read_100_books, "Tecrübeli Denizci!", "Tecrübeli Denizci rozetini kazanmak için 100 kitap oku!", "Tebrikler! 100 kitap okudun!"))
            add(Badge(R.drawable.ic_badge_read_150_books, "Kütüphane Tutkunu!", "Kütüphane Tutkunu rozetini kazanmak için 150 kitap oku!", "Tebrikler! 150 kitap okudun!"))
            add(Badge(R.drawable.ic_badge_read_200_books, "Okuvaryumsever!", "Okuvaryumsever rozetini kazanmak için 200 kitap oku!", "Tebrikler! 200 kitap okudun!"))
        }
    }


    fun setBadges() {
        // newBadges collects the result, while badgeList is the held set that every check below
        // tests. Both are read from the same stored key, so every add appends to the badges
        // already held.
        var newBadges = Hawk.get("achievedBadgeKey", arrayListOf<String>())
        val badgeList = Hawk.get("achievedBadgeKey", arrayListOf<String>())
        val booksReadList = Hawk.get("userReadingBooksKey", arrayListOf<BookReadLocal>())
        val visitedPageList = Hawk.get("visitedPagesListKey", arrayListOf<String>())
        val readTimeList: HashMap<String,String> = Hawk.get("readTimeListKey",hashMapOf())

        // The first-login badge is granted on the first call, whatever the reading progress.
        if (!badgeList.contains("badge0")) newBadges.add("badge0")

        // Only one tier branch runs, picked by the book count; size above 199 means 200 or more
        // books. If its own badge is missing, a tier also fills in any missing lower reading
        // badges. For example, 120 read books with nothing held yields badge4, badge5, badge6,
        // badge2 and then badge8. If the tier badge is already held, the lower badges are not
        // checked again.
        if (booksReadList.size > 199) {
            if (!badgeList.contains("badge10")) {
                if (!badgeList.contains("badge4")) newBadges.add("badge4")
                if (!badgeList.contains("badge5")) newBadges.add("badge5")
                if (!badgeList.contains("badge6")) newBadges.add("badge6")
                if (!badgeList.contains("badge8")) newBadges.add("badge8")
                if (!badgeList.contains("badge9")) newBadges.add("badge9")
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge10")
            }
            //okuvaryumseverr
        } else if (booksReadList.size > 149) {
            if (!badgeList.contains("badge9")) {
                if (!badgeList.contains("badge4")) newBadges.add("badge4")
                if (!badgeList.contains("badge5")) newBadges.add("badge5")
                if (!badgeList.contains("badge6")) newBadges.add("badge6")
                if (!badgeList.contains("badge8")) newBadges.add("badge8")
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge9")
            }
            //kütüphane tutkunu
        } else if (booksReadList.size > 99) {
            if (!badgeList.contains("badge8")) {
                if (!badgeList.contains("badge4")) newBadges.add("badge4")
                if (!badgeList.contains("badge5")) newBadges.add("badge5")
                if (!badgeList.contains("badge6")) newBadges.add("badge6")
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge8")
            }
            //tecrübeli denizci
        } else if (booksReadList.size > 74) {
            if (!badgeList.contains("badge6")) {
                if (!badgeList.contains("badge4")) newBadges.add("badge4")
                if (!badgeList.contains("badge5")) newBadges.add("badge5")
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge6")
            }
            //bilgin okur
        } else if (booksReadList.size > 49) {
            if (!badgeList.contains("badge5")) {
                if (!badgeList.contains("badge4")) newBadges.add("badge4")
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge5")
            }
            //usta okur
        } else if (booksReadList.size > 24) {
            if (!badgeList.contains("badge4")) {
                if (!badgeList.contains("badge2")) newBadges.add("badge2")
                newBadges.add("badge4")
            }
            //çaylak okur oldu
        } else if (booksReadList.size > 0) {
            if (!badgeList.contains("badge2")) newBadges.add("badge2")
            //harika başlangıç
        }

        // The explorer badge needs all three page keys recorded; any other entries in the visited
        // list play no part.
        if (!badgeList.contains("badge1") && visitedPageList.contains("home") && visitedPageList.contains("library") && visitedPageList.contains("profile")) newBadges.add("badge1") //Zalrevel kaşifi

        //Kitap kurdu
        if (!badgeList.contains("badge7")) {
            val completedSeriesList = arrayListOf<String>()
            for (bookRead in booksReadList) {
                // Read entries whose bookId is not in the repository are skipped. Each remaining
                // entry rescans the whole repository and the read list.
                val selectedBook = Zalrevel.booksRepository.firstOrNull { it.id == bookRead.bookId }
                if (selectedBook != null) {
                    var readSeriesBooks = 0
                    val seriesBooks = Zalrevel.booksRepository.filter { it.series_name == selectedBook.series_name }
                    for (seriesBook in seriesBooks) {
                        if (booksReadList.find { it.bookId == seriesBook.id } != null) {
                            readSeriesBooks++
                        }
                    }
                    if (seriesBooks.size == readSeriesBooks) {
                        if (!completedSeriesList.contains(selectedBook.series_name ?: "")) completedSeriesList.add(selectedBook.series_name ?: "")
                        if (completedSeriesList.size == 10) {
                            newBadges.add("badge7")
                            break
                        }
                    }
                }
            }
        }

        //Çılgın okuyucu
        if (!badgeList.contains("badge3")) {
            // Grants badge3 at the first read book whose whole series has been read, using the
            // same completeness test as the loop above.
            for (bookRead in booksReadList) {
                val selectedBook = Zalrevel.booksRepository.firstOrNull { it.id == bookRead.bookId }
                if (selectedBook != null) {
                    var readSeriesBooks = 0
                    val seriesBooks = Zalrevel.booksRepository.filter { it.series_name == selectedBook.series_name }
                    for (seriesBook in seriesBooks) {
                        if (booksReadList.find { it.bookId == seriesBook.id } != null) {
                            readSeriesBooks++
                        }
                    }
                    if (seriesBooks.size == readSeriesBooks) {
                        newBadges.add("badge3")
                        break
                    }
                }
            }
        }


        // Saving under achievedBadgeKey makes the next call treat these ids as held, so they are
        // not added again.
        Zalrevel.achievedBadges = newBadges
        Hawk.put("achievedBadgeKey", newBadges)
    }
}
