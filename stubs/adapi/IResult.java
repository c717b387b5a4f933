// Stand-in for the splash-ad SDK's result contract (adapi.IResult): the error a result carries.
package adapi;

public interface IResult<E> {
    E getError();
}
