/*
 * An empty class with no members or behaviour.
 */
package norsafen.ls.kp.Utility;

public class ChatActivity{}
