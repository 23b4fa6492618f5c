20130101
autorun.inf=Win32/AutoRun
virus.exe=Win32/Virus
autorun.bat=Win32/AutoRun.bat
recycler.exe=Win32/Recycler
