/*
 * Read side of one word: its text and its start and end times.
 */
package com.evrovan.speech.asr.components;

interface IWordInfoAttributes {

  long getEndTime();
  long getStartTime();
  String getWord();
}
