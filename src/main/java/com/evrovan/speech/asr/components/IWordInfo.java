/*
 * Setters for one word's text and its start and end times, each returning type T.
 */
package com.evrovan.speech.asr.components;

interface IWordInfo<T> {

  T setEndTime(long value);
  T setStartTime(long value);
  T setWord(String value);
}
