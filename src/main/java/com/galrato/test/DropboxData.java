/*
 * Declares a public class in the test package with no members.
 */
package com.galrato.test;

public class DropboxData  {

}
