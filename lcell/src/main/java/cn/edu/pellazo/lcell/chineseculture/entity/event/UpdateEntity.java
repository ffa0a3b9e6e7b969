/*
 * An empty class with no members, so only its type carries meaning.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

public class UpdateEntity {
}
