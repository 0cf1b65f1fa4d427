// Stand-in for miuix.animation.property.IIntValueProperty (MIUI's Folme animation library): a property
// that the animation engine reads and writes as int.
package miuix.animation.property;

public interface IIntValueProperty<T> {
    void setIntValue(T object, int value);

    int getIntValue(T object);
}
