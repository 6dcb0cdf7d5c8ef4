# Updates and compiles the translations of {{project.name}}.
QMAKE_TARGET = {{project.name.safe}}
LUPDATE = $(QNX_HOST)/usr/bin/lupdate
LRELEASE = $(QNX_HOST)/usr/bin/lrelease

update: $(QMAKE_TARGET).pro
	$(LUPDATE) $(QMAKE_TARGET).pro

release: $(QMAKE_TARGET).pro
	$(LRELEASE) $(QMAKE_TARGET).pro

clean:
	rm -f *.qm

.PHONY: update release clean
