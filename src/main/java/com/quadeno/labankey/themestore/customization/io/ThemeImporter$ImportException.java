/*
 * An IOException subclass that adds no fields, methods or constructors.
 */
package com.quadeno.labankey.themestore.customization.io;

import java.io.IOException;

public class ThemeImporter$ImportException extends IOException {
}
