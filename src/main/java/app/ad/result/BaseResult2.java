/*
 * Base for result types whose error is an int, boxed to Integer by getError.
 */
package app.ad.result;

import adapi.IResult;

public abstract class BaseResult2 implements IResult<Integer> {
  private int mError;

  @Override
  public Integer getError() {
    return mError;
  }

  public void setError(int error) {
    this.mError = error;
  }
}
