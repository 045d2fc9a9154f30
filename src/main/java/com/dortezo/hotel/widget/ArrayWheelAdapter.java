package com.dortezo.hotel.widget;

import java.util.List;

public class ArrayWheelAdapter implements WheelAdapter {
	private final List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public String getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int getMaximumLength() {
		int max = 0;
		for (String s : items) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
