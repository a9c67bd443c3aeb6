/*
 * Empty JApplet subclass declared in the shared client UI package.
 */
package garriNo.common.client.ui;

import javax.swing.JApplet;

public class CommonApplet extends JApplet {
}
