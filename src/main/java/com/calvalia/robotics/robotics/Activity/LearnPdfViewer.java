package com.calvalia.robotics.robotics.Activity;

// The viewer of an unlocked book's material: the same screen as a course's syllabus
public class LearnPdfViewer extends CoursePdfViewer {
}
