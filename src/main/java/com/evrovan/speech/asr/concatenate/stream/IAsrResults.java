/*
 * Contract for turning one response of type T into the shared AsrResult array.
 */
package com.evrovan.speech.asr.concatenate.stream;

/**
 * 将不同类型的结构转换成指定类结果
 */
 interface IAsrResults<T> {

    AsrResults.AsrResult[] parseAsrResults(T response);
}
