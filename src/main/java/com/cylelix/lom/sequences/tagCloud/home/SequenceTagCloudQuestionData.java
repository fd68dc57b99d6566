/*
 * Parcelable model for one tag cloud question: a timestamp, the question text, its answers and
 * images, with nested Parcelable types for an answer, an image and the learner behind an answer.
 * Each Parcel constructor reads fields in exactly the order its writeToParcel writes them, so
 * adding or reordering a field means changing both methods together. Nested objects travel inside
 * the parent's parcel through writeList and writeParcelable and are rebuilt with their own
 * CREATORs.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SequenceTagCloudQuestionData implements Parcelable {
    /**
     * Seconds, not milliseconds: the item view multiplies this by 1000 before formatting, so 60
     * becomes 60000 ms.
     */
    public long date;
    public String question;
    public List<TagCloudAnswer> answers;
    public List<TagCloudImage> images;

    /**
     * The framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SequenceTagCloudQuestionData> CREATOR = new Creator<SequenceTagCloudQuestionData>() {
        @Override
        public SequenceTagCloudQuestionData createFromParcel(Parcel source) {
            return new SequenceTagCloudQuestionData(source);
        }

        @Override
        public SequenceTagCloudQuestionData[] newArray(int size) {
            return new SequenceTagCloudQuestionData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.question);
        // writeList writes a null list as a marker length. Reading it back adds nothing, so a null
        // answers or images list returns as an empty list.
        dest.writeList(this.answers);
        dest.writeList(this.images);
    }

    public SequenceTagCloudQuestionData() {
    }

    protected SequenceTagCloudQuestionData(Parcel in) {
        this.date = in.readLong();
        this.question = in.readString();
        // The lists are created first because readList appends into an existing list.
        this.answers = new ArrayList<TagCloudAnswer>();
        in.readList(this.answers, TagCloudAnswer.class.getClassLoader());
        this.images = new ArrayList<TagCloudImage>();
        in.readList(this.images, TagCloudImage.class.getClassLoader());
    }

    /**
     * One answer as shown in a suggestion row; the item view sorts by votesCount and then by item.
     */
    public static class TagCloudAnswer implements Parcelable {
        public String id;
        public TagCloudLearner learner;
        public String item;
        public int votesCount;
        public boolean hasVoted;
        public long created;

        public static final Creator<TagCloudAnswer> CREATOR = new Creator<TagCloudAnswer>() {
            @Override
            public TagCloudAnswer createFromParcel(Parcel source) {
                return new TagCloudAnswer(source);
            }

            @Override
            public TagCloudAnswer[] newArray(int size) {
                return new TagCloudAnswer[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            // The learner is nested with its class name so that readParcelable can rebuild it, and
            // it may be null.
            dest.writeParcelable(this.learner, flags);
            dest.writeString(this.item);
            dest.writeInt(this.votesCount);
            // The boolean is stored as a byte: 1 for true and 0 for false. Any nonzero byte reads
            // back as true.
            dest.writeByte(this.hasVoted ? (byte) 1 : (byte) 0);
            dest.writeLong(this.created);
        }

        public TagCloudAnswer() {
        }

        protected TagCloudAnswer(Parcel in) {
            this.id = in.readString();
            // The class loader lets readParcelable resolve the nested learner type.
            this.learner = in.readParcelable(TagCloudLearner.class.getClassLoader());
            this.item = in.readString();
            this.votesCount = in.readInt();
            this.hasVoted = in.readByte() != 0;
            this.created = in.readLong();
        }
    }

    /**
     * Title and image strings, written and read in that order.
     */
    public static class TagCloudImage implements Parcelable {
        public String title;
        public String image;

        public static final Creator<TagCloudImage> CREATOR = new Creator<TagCloudImage>() {
            @Override
            public TagCloudImage createFromParcel(Parcel source) {
                return new TagCloudImage(source);
            }

            @Override
            public TagCloudImage[] newArray(int size) {
                return new TagCloudImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.image);
        }

        public TagCloudImage() {
        }

        protected TagCloudImage(Parcel in) {
            this.title = in.readString();
            this.image = in.readString();
        }
    }

    /**
     * Avatar and id strings, written and read in that order.
     */
    public static class TagCloudLearner implements Parcelable {

        public String avatar;
        public String id;

        public static final Creator<TagCloudLearner> CREATOR = new Creator<TagCloudLearner>() {
            @Override
            public TagCloudLearner createFromParcel(Parcel source) {
                return new TagCloudLearner(source);
            }

            @Override
            public TagCloudLearner[] newArray(int size) {
                return new TagCloudLearner[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeString(this.id);
        }

        public TagCloudLearner() {
        }

        /**
         * Avatar is read before id, matching writeToParcel.
         */
        protected TagCloudLearner(Parcel in) {
            this.avatar = in.readString();
            this.id = in.readString();
        }
    }
}
