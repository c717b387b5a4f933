/*
 * Holds a status as an int code, a message and an optional list of detail strings, built through
 * the nested Builder. Status exposes only reads, and Builder writes through the private
 * getStatus() accessor into StatusInner, which holds the fields. Builder creates one Status up
 * front and mutates it in place, and build() returns that same instance.
 */
package com.evrovan.speech.android.core.components;

import java.util.ArrayList;
import java.util.List;

public final class Status implements IStatusAttributes {
    private StatusInner mStatusInner = new StatusInner();

    /**
     * Private, so instances come only from Builder.
     */
    private Status() {
    }

    private StatusInner getStatus() {
        return this.mStatusInner;
    }

    @Override // com.evrovan.speech.android.core.components.IStatusAttributes
    public int getCode() {
        return this.mStatusInner.getCode();
    }

    @Override // com.evrovan.speech.android.core.components.IStatusAttributes
    public String getMessage() {
        return this.mStatusInner.getMessage();
    }

    @Override // com.evrovan.speech.android.core.components.IStatusAttributes
    public List<String> getDetailsList() {
        return this.mStatusInner.getDetailsList();
    }

    public static final class StatusInner implements IStatus<Void>, IConvector<Status, Void>, IStatusAttributes {
        /**
         * Defaults to 0 until setCode runs.
         */
        private int mCode;
        /**
         * Stays null until addAllDetails receives a non-empty list, so getDetailsList may return
         * null.
         */
        private List<String> mDetails;
        private String mMessage;

        private StatusInner() {
        }

        @Override // com.evrovan.speech.android.core.components.IStatus
        public Void setCode(int code) {
            this.mCode = code;
            return null;
        }

        @Override // com.evrovan.speech.android.core.components.IStatus
        public Void setMessage(String message) {
            this.mMessage = message;
            return null;
        }

        /**
         * Replaces rather than appends: with [x] stored, passing [y, z] leaves [y, z]. A null or
         * empty list is a no-op, so [x] stays.
         */
        @Override // com.evrovan.speech.android.core.components.IStatus
        public Void addAllDetails(List<String> details) {
            if (details != null && details.size() > 0) {
                // Created lazily, on the first non-empty input.
                if (this.mDetails == null) {
                    this.mDetails = new ArrayList<>();
                }
                this.mDetails.clear();
                this.mDetails.addAll(details);
                return null;
            }
            return null;
        }

        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public int getCode() {
            return this.mCode;
        }

        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public String getMessage() {
            return this.mMessage;
        }

        /**
         * Returns the live list (or null), not a copy.
         */
        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public List<String> getDetailsList() {
            return this.mDetails;
        }

        /**
         * A null source is ignored. Otherwise code and message are overwritten, the message even
         * with null, but details only change when the source has a non-empty list.
         */
        @Override // com.evrovan.speech.android.core.components.IConvector
        public Void mergeFrom(Status status) {
            if (status != null) {
                setCode(status.getCode());
                setMessage(status.getMessage());
                addAllDetails(status.getDetailsList());
                return null;
            }
            return null;
        }
    }

    public static Builder newBuilder(Status status) {
        return new Builder(status);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder implements IBuilder<Status>, IConvector<Status, Builder>, IStatusAttributes, IStatus<Builder> {
        private Status mStatus = new Status();

        /**
         * Passing null makes the next constructor skip merging, so the builder starts with code 0,
         * a null message and null details.
         */
        private Builder() {
            this(null);
        }

        /**
         * Copies into a fresh Status that gets its own details list, so edits through this builder
         * leave the source unchanged.
         */
        private Builder(Status status) {
            if (status != null) {
                mergeFrom(status);
            }
        }

        /**
         * Reads go through the Status being built and reflect all changes so far.
         */
        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public int getCode() {
            return this.mStatus.getCode();
        }

        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public String getMessage() {
            return this.mStatus.getMessage();
        }

        @Override // com.evrovan.speech.android.core.components.IStatusAttributes
        public List<String> getDetailsList() {
            return this.mStatus.getDetailsList();
        }

        @Override // com.evrovan.speech.android.core.components.IStatus
        public Builder setCode(int code) {
            this.mStatus.getStatus().setCode(code);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IStatus
        public Builder setMessage(String message) {
            this.mStatus.getStatus().setMessage(message);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IStatus
        public Builder addAllDetails(List<String> details) {
            this.mStatus.getStatus().addAllDetails(details);
            return this;
        }

        @Override // com.evrovan.speech.android.core.components.IConvector
        public Builder mergeFrom(Status status) {
            this.mStatus.getStatus().mergeFrom(status);
            return this;
        }

        /**
         * Returns the instance this builder keeps mutating, not a snapshot; later builder calls
         * still change it.
         */
        @Override // com.evrovan.speech.android.core.components.IBuilder
        public Status build() {
            return this.mStatus;
        }
    }
}
