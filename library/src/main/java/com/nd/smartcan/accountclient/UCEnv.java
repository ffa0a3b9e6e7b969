/*
 * Lists the UC server environments, each with an int code, and maps a code back to its constant.
 */
package com.nd.smartcan.accountclient;

import android.util.SparseArray;

/**
 * 环境变量
 *
 * <p>
 * 标识程序当前所在的环境。
 * </p>
 *
 */
public enum UCEnv {
  /**
   * 生产环境
   */
  Product(0),
  
  /**
   * 开发环境
   */
  @Deprecated
  Development(1),
  
  /**
   * 测试环境
   */
  @Deprecated
  Test(2),
  
  /**
   * 质量验证环境
   */
  @Deprecated
  QA(3),
  
  /**
   * 准生产环境
   */
  PreProduct(4),
  
  /**
   * AWS环境
   */
  AWS(5),
  
  /**
   * 工大环境
   */
  PartyHome(6);
  
  private int intValue;
  
  private static SparseArray<UCEnv> mappings;

  /**
   * The map is created lazily because the enum constructors run before the class's static
   * initialisation would set a field. Since the field has no initializer, the map filled here is
   * not reset afterwards.
   */
  private static synchronized SparseArray<UCEnv> getMappings() {
      if (mappings == null) {
          mappings = new SparseArray<UCEnv>();
      }
      return mappings;
  }

  private UCEnv(final int value) {
      intValue = value;
      // Each constant registers itself under its code while it is built. After that forValue(4)
      // returns PreProduct, and an unknown code returns null.
      getMappings().put(value, this);
  }
  
  /**
   * 根据整型值获取环境
   * @param value 整型值
   * @return            对应的环境
   */
  public static UCEnv forValue(final int value) {
      return getMappings().get(value);
  }
  
  /**
   * 获取整型值
   * @return 整型值
   */
  public int getValue() {
    return intValue;
  }
}
