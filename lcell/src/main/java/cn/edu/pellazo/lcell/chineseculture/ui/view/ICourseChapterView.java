/*
 * A chapter view adds nothing of its own and takes every course-detail fragment callback
 * unchanged.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.view;

public interface ICourseChapterView extends ICourseDetailFView {
}
