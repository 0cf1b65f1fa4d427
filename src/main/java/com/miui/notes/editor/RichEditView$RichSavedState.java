package com.miui.notes.editor;
