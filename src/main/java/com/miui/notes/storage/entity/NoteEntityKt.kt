package com.miui.notes.storage.entity
