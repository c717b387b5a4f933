/*
 * Holds timing and text for one recognized word: a start time, an end time and the word. A
 * WordInfoInner stores the three fields and the outer getters delegate to it. Builder is the only
 * writer and goes through the private accessor. build returns the builder's own instance rather
 * than a copy, so setters called after build change the returned object.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class WordInfo implements IWordInfoAttributes {

	//inner
	private WordInfoInner 			mWordInfoInner;

	private WordInfo() {
		mWordInfoInner = new WordInfoInner();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(final WordInfo from) {
		return new Builder(from);
	}

	private WordInfoInner getWordInfo() {
		return mWordInfoInner;
	}

	@Override
	public long getEndTime() {
		return mWordInfoInner.getEndTime();
	}

	@Override
	public long getStartTime() {
		return mWordInfoInner.getStartTime();
	}

	@Override
	public String getWord() {
		return mWordInfoInner.getWord();
	}

	//inner class
	public static final class WordInfoInner implements IWordInfo<Void>, IWordInfoAttributes, IConvector<WordInfo, Void> {

		//attributes
		private long 		mEndTime;
		private long 		mStartTime;
		private String		mWord;

		//setters
		@Override
		public Void mergeFrom(WordInfo from) {
			// Copies all three fields without checks, so a null word or zero times in the source
			// overwrite this object's values; a null source changes nothing.
			if (from != null) {
				setEndTime(from.getEndTime());
				setStartTime(from.getStartTime());
				setWord(from.getWord());
			}
			return null;
		}

		@Override
		public Void setEndTime(long endTime) {
			// No check ties start and end times together; either may be set to any long, including
			// an end before the start.
			mEndTime = endTime;
			return null;
		}

		@Override
		public Void setStartTime(long startTime) {
			mStartTime = startTime;
			return null;
		}

		@Override
		public Void setWord(String word) {
			mWord = word;
			return null;
		}

		//constructor
		private WordInfoInner() {

		}

		//getters
		@Override
		public long getEndTime() {
			return mEndTime;
		}

		@Override
		public long getStartTime() {
			return mStartTime;
		}

		@Override
		public String getWord() {
			return mWord;
		}

	}

	//inner builder class
	public static final class Builder implements IWordInfoAttributes, IWordInfo<Builder>, IConvector<WordInfo, Builder>, IBuilder<WordInfo> {

		//attributes
		private WordInfo 		mWordInfo;

		//constructor
		private Builder() {
			this(null);
		}

		private Builder(final WordInfo from) {
			// Each builder owns one WordInfo from construction; with a source, it starts as a
			// field-by-field copy of that source.
			mWordInfo = new WordInfo();
			if (from != null) {
				mergeFrom(from);
			}
		}

		@Override
		public WordInfo build() {
			return mWordInfo;
		}

		@Override
		public Builder mergeFrom(WordInfo from) {
			mWordInfo.getWordInfo().mergeFrom(from);
			return this;
		}

		@Override
		public Builder setEndTime(long endTime) {
			mWordInfo.getWordInfo().setEndTime(endTime);
			return this;
		}

		@Override
		public Builder setStartTime(long startTime) {
			mWordInfo.getWordInfo().setStartTime(startTime);
			return this;
		}

		@Override
		public Builder setWord(String word) {
			mWordInfo.getWordInfo().setWord(word);
			return this;
		}

		//getters
		@Override
		public long getEndTime() {
			return mWordInfo.getEndTime();
		}

		@Override
		public long getStartTime() {
			return mWordInfo.getStartTime();
		}

		@Override
		public String getWord() {
			return mWordInfo.getWord();
		}

	}

}
