package com.youth.banner.entity;

import java.io.Serializable;

/**
 * Course item held by MainCourseEntity; Serializable like its holder.
 */
public class Course implements Serializable {
}
