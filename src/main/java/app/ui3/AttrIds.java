/*
 * Holds one static constant array of twelve ids in ascending numeric order; the abstract class has
 * no other members.
 */
package app.ui3;

public abstract class AttrIds
{
	/** Styleable attribute ids */
	public static final int[] attrIds = {16842948, 16842987, 16842993, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969272, 2130969616, 2130969686, 2130969701};
}
