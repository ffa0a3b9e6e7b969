package cn.edu.pellazo.lcell.chineseculture.utils;

/**
 * @describe 数据类型
 */

public class Types {
}
