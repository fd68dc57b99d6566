/*
 * Builds short highlighted excerpts for search results. extractSentenceFrom strips tags and
 * newlines from the content and cuts a bracketed window of at most 40 characters of text around
 * the first match of the query. It then calls highlightQueryInText, which wraps the first
 * case-insensitive match in <b> tags.
 */
package com.cylelix.lom.search;

import android.text.TextUtils;

import java.util.Locale;

public class SearchUtils {

    public static String highlightQueryInText(String text, String query) {
        //add bold text info in the text based on the query
        //<b></b>
        String textInLowerCase = text.toLowerCase(Locale.US);
        String queryInLowerCase = query.toLowerCase(Locale.US);

        int indexOfQueryInText = textInLowerCase.indexOf(queryInLowerCase);
        // Example: text "Hello World" with query "world" gives index 6 and end 11, so the result
        // is "Hello <b>World</b>"; with no match the text comes back unchanged.
        int lastBoldPosition = indexOfQueryInText + query.length();
        return indexOfQueryInText != -1 ?
                text.substring(0, indexOfQueryInText) +
                        "<b>" +
                        text.substring(indexOfQueryInText, lastBoldPosition) +
                        "</b>" +
                        text.substring(lastBoldPosition, text.length()) : text;
    }

    public static String extractSentenceFrom(String content, String query){
        StringBuilder sentence = new StringBuilder();

        content = deleteHTMLTag(content);
        content = deleteSpace(content);

        // Matching ignores case, and a missing query yields an empty string rather than the raw
        // content.
        int indexOfQueryInText = content.toLowerCase().indexOf(query.toLowerCase());

        if(indexOfQueryInText == -1){
            return "";
        }

        int sentenceLength = 40; // 40 characters sentence length
        int maxSizeOfEndAndBeginning = sentenceLength - query.length();

        if(maxSizeOfEndAndBeginning <= 0){
            // query is bigger than sentence length
            return "";
        }

        // The remaining room is split evenly: query "cat" leaves 37, so up to 18 characters come
        // before the match.
        int halfSizeEndOrBeginning = (int)Math.floor(maxSizeOfEndAndBeginning / 2f);

        sentence.append("[");

        int beginPositionOfSentence = indexOfQueryInText - halfSizeEndOrBeginning;
        if(beginPositionOfSentence < 0){
            beginPositionOfSentence = 0;
        } else {
            // add begin truncation
            sentence.append("...");
        }

        // The window runs 40 characters from its start. A match at index 50 in 100 characters
        // gives "[..." plus characters 32 to 72 plus "...]", while 60 characters of content stop
        // at 60 with no trailing dots.
        int endPositionOfSentence = beginPositionOfSentence + sentenceLength;
        boolean hasEndTruncation = true;
        if(endPositionOfSentence > content.length()){
            endPositionOfSentence = content.length();
            hasEndTruncation = false;
        }

        String stringSentence = content.substring(beginPositionOfSentence, endPositionOfSentence);

        if (TextUtils.isEmpty(stringSentence)) {
            return "";
        }

        sentence.append(stringSentence);

        if(hasEndTruncation){
            sentence.append("...");
        }

        sentence.append("]");

        String highlightedSentence = sentence.toString();
        // Highlighting runs on the bracketed text, so the first match inside it is the one marked.
        highlightedSentence = highlightQueryInText(highlightedSentence, query);

        return highlightedSentence;
    }

    public static String deleteHTMLTag(String text){
        // Removes everything from a '<' to the next '>', keeping the text between tags.
        return text.replaceAll("<[^>]+>","");
    }

    public static String deleteSpace(String text){
        // Removes newline characters only; other whitespace is kept.
        return text.replace("\n", "");
    }

}
