/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

public class DeleteInfoEntity {

}
