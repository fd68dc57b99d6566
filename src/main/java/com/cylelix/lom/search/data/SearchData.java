/*
 * Gson maps the JSON's articles object onto the nested Articles and ArticleData classes through
 * @SerializedName; the fields are private and only read through getters.
 */
package com.cylelix.lom.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the search request, read with Gson: one page of the articles that match.
 */
public class SearchData {

    @SerializedName("articles")
    private Articles articles;

    public Articles getArticles() {
        return articles;
    }

    /**
     * A page of results; pages start at 1.
     */
    public static class Articles {

        /**
         * Gson leaves absent fields at their defaults, so a missing number reads 0 and a missing
         * list reads null.
         */
        @SerializedName("page")
        private int page;

        @SerializedName("pagecount")
        private int pagecount;

        @SerializedName("count")
        private int count;

        @SerializedName("list")
        private List<ArticleData> list;

        public int getPage() {
            return page;
        }

        public int getPagecount() {
            return pagecount;
        }

        public int getCount() {
            return count;
        }

        public List<ArticleData> getList() {
            return list;
        }
    }

    /**
     * One article; the timestamp is in seconds.
     */
    public static class ArticleData {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        /**
         * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis:
         * 1,700,000,000 becomes 1,700,000,000,000 ms.
         */
        @SerializedName("timestamp")
        private long timestamp;

        @SerializedName("views")
        private int views;

        @SerializedName("image")
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getViews() {
            return views;
        }

        public String getImage() {
            return image;
        }
    }
}
