/*
 * Declares invalidateSelf, the single no-argument method implementers must supply.
 */
package util.batch;

public interface Invalidatable {

    public void invalidateSelf();
}
