/*
 * Action protocol: startAction records an action code and stopAction ends it.
 */
package xc.richtext.operate.edit;

public interface ISpannedObject {

    void startAction(int action);

    void stopAction();
}
