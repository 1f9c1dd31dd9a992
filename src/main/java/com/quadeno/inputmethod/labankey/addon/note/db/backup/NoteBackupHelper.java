/*
 * Abstract base type with no members; subclasses supply all backup behavior.
 */
package com.quadeno.inputmethod.labankey.addon.note.db.backup;

abstract public class NoteBackupHelper {
}
