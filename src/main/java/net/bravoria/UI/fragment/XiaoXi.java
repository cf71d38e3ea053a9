/*
 * Declares an empty class with no fields or methods.
 */
package net.bravoria.UI.fragment;

public class XiaoXi{
}
